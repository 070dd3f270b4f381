/*
 * Opens MobilityActivity at destinations of its nav graph and drives the journey options and
 * fellow-traveller contact screens through their views. Before each test the library component is
 * taken from MobilityHostTest, and afterwards the user is signed out. launch builds the activity,
 * navigates to a destination and idles the looper; click and row let the tests press views and
 * find list rows by their headline text. Because screens update asynchronously, each check on
 * changed state waits with idleUntil before asserting, and results are read back from the
 * component's traveller settings, contacts and a fragment result listener.
 */
package talnolor.tickets

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.journeyoptions.ui.R
import de.rendavia.mobility.library.MobilityActivity
import eos.uptrade.ui_components.EosUiListItem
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
import org.robolectric.annotation.Config
import talnolor.ContactEditFragment
import talnolor.ContactField
import talnolor.ContactListFragment
import talnolor.LibraryHostComponent
import talnolor.TravelerSettings
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import talnolor.ticketing.MobilityHostTest.Companion.nav

/** The journey options and fellow-traveller contacts in MobilityActivity's nav graph. */
@RunWith(RobolectricTestRunner::class)
class JourneyOptionsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set in start before every test, and used again in stop to sign out.
     */
    private lateinit var component: LibraryHostComponent

    @Before
    fun start() {
        component = MobilityHostTest.libraryComponent(app)
    }

    @After
    fun stop() {
        MobilityHostTest.signOut(component)
    }


    private fun launch(destination: Int, args: Bundle? = null): MobilityActivity {
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup().get()
        // The activity is set up first, so navigation runs on a host that already exists.
        activity.nav.navigate(destination, args)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun View.click() {
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun RecyclerView.row(headline: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.findViewById<TextView>(R.id.headline)?.text == headline }

    /** tickets-8: the user adds an adult and a bike, picks first class and saves: stored as the traveller settings. */
    @Test
    @Config(qualifiers = "h1200dp")
    fun optionsSavedAsTravelerInfo() {
        // The tall screen qualifier on this test gives the list room to attach rows further down,
        // which row() can only find once they are attached.
        val activity = launch(R.id.eos_mob_journeyoptions__nav_graph_journey_options)
        assertEquals(R.id.eos_mob_journeyoptions__nav_fragment_options, activity.nav.currentDestination!!.id)
        val rows = activity.requireViewById<RecyclerView>(R.id.journeyOptionsRecycler)
        idleUntil { rows.childCount > 0 }
        // the stored settings start with no adult; adults go from 1 up
        rows.row("Adults").requireViewById<View>(R.id.increaseButton).click()
        // Two clicks from the stored start take the adults count to 2, which the next line waits
        // for.
        rows.row("Adults").requireViewById<View>(R.id.increaseButton).click()
        idleUntil { rows.row("Adults").requireViewById<TextView>(R.id.valueIcon).text == "2" }
        rows.row("Bikes").requireViewById<View>(R.id.increaseButton).click()
        // First class is toggled by clicking the whole row, not a counter button.
        rows.row("First class").click()
        idleUntil { rows.row("Bikes").requireViewById<TextView>(R.id.valueIcon).text == "1" }
        // With no children the decrease button is disabled, so the count cannot go below 0.
        assertTrue(!rows.row("Children").requireViewById<View>(R.id.decreaseButton).isEnabled)

        activity.requireViewById<View>(R.id.saveJourneyOptions).click()
        // Saving leaves the options screen; waiting for that is what ensures the settings have
        // been written before they are read.
        idleUntil { activity.nav.currentDestination!!.id != R.id.eos_mob_journeyoptions__nav_fragment_options }
        assertEquals(TravelerSettings(numAdults = 2, numChildren = 0, numBikes = 1, firstClass = true), runBlocking { component.travelerSettings.readTravelerSettings() })
    }

    /** tickets-9: from the contact list the user creates a fellow traveller (names required); it is stored, ticked and handed back. */
    @Test
    fun contactCreatedAndPicked() {
        val results = mutableListOf<Bundle>()
        // The request key names the fragment result the list hands back, and at most one passenger
        // may be picked.
        val args = Bundle().apply {
            putString("de.rendavia.mobility.core.ui.REQUEST_KEY", "picked")
            putString(ContactListFragment.FIELD_ID, "passengers")
            putInt(ContactListFragment.MAX_PASSENGERS, 1)
            // Gender and both names are required, so the edit screen refuses to save without them.
            putSerializable(ContactEditFragment.REQUIRED_FIELDS_KEY, arrayOf(ContactField.GENDER, ContactField.FIRST_NAME, ContactField.LAST_NAME))
        }
        val activity = launch(R.id.eos_mob_journeyoptions__nav_fragment_contact_list, args)
        // The listener is registered on the nav host's child fragment manager, where the list
        // fragment hands back its result, with the activity as its lifecycle owner.
        val host = activity.supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment)!!
        host.childFragmentManager.setFragmentResultListener("picked", activity) { _, bundle -> results += bundle }
        val list = activity.requireViewById<RecyclerView>(R.id.contactList)
        // The list starts with two rows; clicking the second one opens the new-contact screen.
        idleUntil { list.childCount == 2 }
        (list.getChildAt(1) as EosUiListItem).click()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_journeyoptions__nav_fragment_contact_edit_new }

        // without names nothing is saved
        activity.requireViewById<View>(R.id.saveButton).click()
        // The first missing required name is shown as an error on its field and the screen stays
        // open.
        assertEquals("Please enter the first name.", activity.requireViewById<com.google.android.material.textfield.TextInputLayout>(R.id.firstNameLayout).error.toString())
        activity.requireViewById<View>(R.id.femaleSelection).click()
        activity.requireViewById<EditText>(R.id.firstNameInput).setText("Lena")
        activity.requireViewById<EditText>(R.id.lastNameInput).setText("Vogt")
        activity.requireViewById<View>(R.id.saveButton).click()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_journeyoptions__nav_fragment_contact_list && results.isNotEmpty() }

        // Exactly one contact id must come back, since only one passenger may be picked.
        val id = results.last().getLongArray(ContactListFragment.CONTACT_LIST_ID)!!.single()
        assertEquals("passengers", results.last().getString(ContactListFragment.FIELD_ID))
        assertEquals("Lena Vogt", component.contacts.get(id)!!.fullName)
        val rows = activity.requireViewById<RecyclerView>(R.id.contactList)
        // After saving, the new contact appears as the third row and is already ticked.
        idleUntil { rows.childCount == 3 && (rows.getChildAt(2) as EosUiListItem).isChecked }
        assertEquals("Lena Vogt", (rows.getChildAt(2) as EosUiListItem).headlineText.toString())
    }
}
