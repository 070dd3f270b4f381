/*
 * Opens the personal data, address list and address edit fragments inside MobilityActivity's
 * navigation host and drives them through their views. The saved data is then read back through
 * the component's customerApi. Each test signs ben in before it runs and out after it, using
 * MobilityHostTest helpers. open adds a destination for the fragment if the graph lacks one,
 * listens for fragment results under a fixed request key, and navigates there; the edit screens
 * answer with RESULT_SUCCESS in that result. Asynchronous loads and saves are awaited with
 * MobilityHostTest's idleUntil.
 */
package talnolor.auth

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.customer.ui.R
import de.rendavia.mobility.library.MobilityActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.AddressEditFragment
import talnolor.AddressListFragment
import talnolor.LibraryHostComponent
import talnolor.PersonalDataFragment
import talnolor.PersonalDataRequestDto
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

/**
 * The personal data and address screens in MobilityActivity's nav host, for ben signed in at the
 * stand-in; each test puts ben's data back, which other tests of the stand-in read.
 */
@RunWith(RobolectricTestRunner::class)
class CustomerDataScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in start, because the component is built anew for every test.
     */
    private lateinit var component: LibraryHostComponent

    @Before
    fun start() {
        component = MobilityHostTest.libraryComponent(app)
        MobilityHostTest.signIn(component, "ben@example.org", "Winter-2025", "C-1002")
    }

    @After
    fun stop() = MobilityHostTest.signOut(component)


    /**
     * Used by open and by the address list test to reach the NavController of the activity's nav
     * host.
     */
    private fun MobilityActivity.host() = supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment

    /** Opens MobilityActivity and the screen [fragment] at [id] with [args] over the dashboard; its result comes back under "request". */
    private fun open(id: Int, fragment: Class<*>, args: Bundle, results: MutableList<Bundle>): MobilityActivity {
        // setup() drives the activity to resumed; the idle lets the nav host set its graph and
        // start destination before the graph is read.
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = activity.host().navController
        // A destination is added only when the id is missing, so a destination already in the
        // app's graph is kept. FragmentNavigator.Destination with the class name lets the
        // NavController create the fragment.
        if (nav.graph.findNode(id) == null) {
            nav.graph.addDestination(FragmentNavigator.Destination(nav.navigatorProvider.getNavigator(FragmentNavigator::class.java)).setClassName(fragment.name).also { it.id = id })
        }
        // The listener sits on the nav host's child fragment manager, where the navigated fragment
        // lives, and is tied to the activity's lifecycle; every bundle it gets is appended to the
        // caller's list.
        activity.host().childFragmentManager.setFragmentResultListener("request", activity) { _, bundle -> results += bundle }
        // The request key travels in the arguments under the name the screen reads, which is what
        // routes its result to "request".
        nav.navigate(id, args.apply { putString("de.rendavia.mobility.core.ui.REQUEST_KEY", "request") })
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Collects the text of every TextView depth-first, EditTexts included since they are
     * TextViews; views of other kinds add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** auth-customer-11: ben's names and birth date are shown; a wrong date is refused, a corrected form saved at customer_rest and RESULT_SUCCESS returned. */
    @Test
    fun personalDataEditedAndSaved() {
        val results = mutableListOf<Bundle>()
        // The destination id comes from the app's R class; the view ids used below come from the
        // customer ui R class.
        val activity = open(de.talnolor.android.R.id.eos_mob_customer__nav_fragment_personal_data, PersonalDataFragment::class.java, Bundle(), results)
        val lastName = activity.requireViewById<EditText>(R.id.lastName)
        // The fields stay empty until the screen's load finishes, so the test waits for ben's last
        // name to appear.
        idleUntil { lastName.text.toString() == "Kurz" }
        assertEquals("1985", activity.requireViewById<EditText>(R.id.dateOfBirthYear).text.toString())

        lastName.setText("Kurz-Adler")
        // 31 February is no date, so saving is expected to show the date-of-birth error and post
        // no result.
        activity.requireViewById<EditText>(R.id.dateOfBirthDay).setText("31")
        activity.requireViewById<EditText>(R.id.dateOfBirthMonth).setText("2")
        activity.requireViewById<View>(R.id.genderMale).performClick()
        activity.requireViewById<View>(R.id.buttonSave).performClick()
        // A single idle is enough, because the test expects the date error without any network
        // round trip.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.requireViewById<View>(R.id.dateOfBirthError).visibility)

        // Only the day changes; month 2 and year 1985 stay, so the birth date saved is 1985-02-28.
        activity.requireViewById<EditText>(R.id.dateOfBirthDay).setText("28")
        activity.requireViewById<View>(R.id.buttonSave).performClick()
        idleUntil { results.isNotEmpty() }
        assertTrue(results.single().getBoolean("de.rendavia.mobility.core.ui.RESULT_SUCCESS"))
        // Read back from the server, so the check covers what was stored, not what the form shows.
        val saved = runBlocking { component.authPart.customerApi.getPersonalData().details }
        assertEquals(listOf("Kurz-Adler", "1985-02-28", "MALE"), listOf(saved.lastName, saved.birthDate, saved.gender?.name))
        runBlocking { component.authPart.customerApi.updatePersonalData(PersonalDataRequestDto(null, "Ben", "Kurz", "1985-09-30")) }
    }

    /** auth-customer-12: the list shows ben's billing address; a tap opens its edit, a long press deletes it at customer_rest. */
    @Test
    fun addressListOpensAndDeletes() {
        // Kept so that the end of the test can write back the address it deletes.
        val billing = runBlocking { component.authPart.customerApi.getBillingAddress() }.address!!
        val activity = open(R.id.eos_mob_customer__nav_fragment_address_list, AddressListFragment::class.java, Bundle(), mutableListOf())
        val nav = activity.host().navController
        // Adds the edit destination and the list-to-edit action only when they are missing, so the
        // tap below has an action to navigate with.
        if (nav.graph.findNode(de.talnolor.android.R.id.eos_mob_customer__nav_fragment_address_edit) == null) {
            nav.graph.addDestination(FragmentNavigator.Destination(nav.navigatorProvider.getNavigator(FragmentNavigator::class.java)).setClassName(AddressEditFragment::class.java.name).also { it.id = de.talnolor.android.R.id.eos_mob_customer__nav_fragment_address_edit })
            nav.graph.findNode(R.id.eos_mob_customer__nav_fragment_address_list)!!.putAction(R.id.eos_mob_customer__nav_action_fragment_address_list_to_fragment_address_edit, de.talnolor.android.R.id.eos_mob_customer__nav_fragment_address_edit)
        }
        val list = activity.requireViewById<RecyclerView>(R.id.addressList)
        // Under Robolectric a RecyclerView has no row views until it is measured and laid out. A
        // measure spec of 0 is UNSPECIFIED, and the 1000 by 4000 layout gives the rows room before
        // texts reads them.
        fun rows() = list.apply { measure(0, 0); layout(0, 0, 1000, 4000) }.texts()
        idleUntil { rows().any { "Am Kanal 12" in it } }
        // Two rows: a header, then the address card, whose single text holds name, street and city
        // on separate lines.
        assertEquals(listOf("Billing address", "Ben Kurz\nAm Kanal 12\n14467 Potsdam"), rows())

        // Child 0 is the header, so child 1 is the address row.
        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(de.talnolor.android.R.id.eos_mob_customer__nav_fragment_address_edit, nav.currentDestination!!.id)
        // The edit screen receives BILLING as the address type in its arguments.
        assertEquals("BILLING", nav.currentBackStackEntry!!.arguments!!.getString("de.rendavia.mobility.customer.api.ADDRESS_TYPE"))
        nav.popBackStack()
        shadowOf(Looper.getMainLooper()).idle()

        // Looked up again because the list's view is recreated on return, which leaves the old
        // reference detached.
        val relaid = activity.requireViewById<RecyclerView>(R.id.addressList)
        idleUntil { relaid.apply { measure(0, 0); layout(0, 0, 1000, 4000) }.childCount == 2 }
        // A long press deletes the address; the row then shows the add-address text instead.
        relaid.getChildAt(1).performLongClick()
        idleUntil { relaid.apply { measure(0, 0); layout(0, 0, 1000, 4000) }.texts().contains("Add a billing address") }
        assertEquals(null, runBlocking { component.authPart.customerApi.getBillingAddress() }.address)
        runBlocking { component.authPart.customerApi.updateBillingAddress(billing) }
    }

    /** auth-customer-13: ben's billing address is prefilled; a blank street is refused, the edited address saved at customer_rest and RESULT_SUCCESS returned. */
    @Test
    fun addressEditedAndSaved() {
        // Kept so that it can be written back after the edit.
        val billing = runBlocking { component.authPart.customerApi.getBillingAddress() }.address!!
        val results = mutableListOf<Bundle>()
        // Type and id are both BILLING; with these the edit screen prefills ben's billing address.
        val args = Bundle().apply { putString("de.rendavia.mobility.customer.api.ADDRESS_TYPE", "BILLING"); putString("de.rendavia.mobility.customer.api.ADDRESS_ID", "BILLING") }
        val activity = open(de.talnolor.android.R.id.eos_mob_customer__nav_fragment_address_edit, AddressEditFragment::class.java, args, results)
        val street = activity.requireViewById<EditText>(R.id.edtStreet)
        // The street field holds the street alone; the house number has a field of its own.
        idleUntil { street.text.toString() == "Am Kanal" }
        // The stored country is the code DE (checked below), while the field shows its name.
        assertEquals("Germany", activity.requireViewById<EditText>(R.id.edtCountry).text.toString())

        // A single space counts as blank and puts the required-field error on the street's
        // TextInputLayout.
        street.setText(" ")
        activity.requireViewById<View>(R.id.btnSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getText(R.string.eos_mob_customer__error_title_required_field), activity.requireViewById<com.google.android.material.textfield.TextInputLayout>(R.id.tilStreet).error)

        street.setText("Havelufer")
        activity.requireViewById<EditText>(R.id.edtHouseNumber).setText("3a")
        activity.requireViewById<View>(R.id.btnSave).performClick()
        idleUntil { results.isNotEmpty() }
        assertTrue(results.single().getBoolean("de.rendavia.mobility.core.ui.RESULT_SUCCESS"))
        val saved = runBlocking { component.authPart.customerApi.getBillingAddress() }.address!!
        // Postcode and country are unchanged, because only street and house number were edited.
        assertEquals(listOf("Havelufer", "3a", "14467", "DE"), listOf(saved.street, saved.houseNumber, saved.zipCode, saved.country))
        runBlocking { component.authPart.customerApi.updateBillingAddress(billing) }
    }
}
