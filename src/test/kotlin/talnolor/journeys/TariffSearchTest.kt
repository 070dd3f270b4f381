/*
 * Robolectric tests of the tariff search against an HciStandIn server. They open the search
 * through an ACTION_SHOW_STACK intent and enter locations through their dialog with enter. They
 * check the fares listed on a TariffListScreen, bookings on an XbookFragment, date and time
 * picking, a fare's shop link, and a preset filter in modal mode. Each test gets its own server,
 * published through hci.url and cleared afterwards. The activity's controller is kept so that
 * tests can send new intents and recreate the activity.
 */
package talnolor.journeys

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import de.talnolor.tariff.tariffsearch.TariffFilter
import de.talnolor.utils.JsonParcel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.hci.HciStandIn
import talnolor.GeoPoint2
import talnolor.TariffListScreen
import talnolor.TariffSearchFragment
import de.talnolor.tariff.ExternalLink
import de.talnolor.tariff.TariffItem
import de.talnolor.tariff.xbook.ui.XbookFragment
import android.widget.ListView
import org.junit.Assert.assertNull
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class TariffSearchTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    /**
     * The controller is kept, not only the activity, for newIntent and recreate.
     */
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()
    /**
     * The first activity instance; after recreate, the new one is read through controller.get().
     */
    private val activity = controller.get()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * In a companion object so other test classes can call enter without an instance of this one.
     */
    companion object {
        /** Types [name] into the location dialog of the tariff search's [field]. */
        fun enter(field: TextView, name: String) {
            // Clicking the field opens its location dialog, which is then taken as the latest
            // dialog.
            field.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Depth-first over the dialog's views in child order; returns the first EditText
            // found, or null if the tree has none.
            fun edit(v: android.view.View): EditText? = when (v) {
                is EditText -> v
                is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { edit(v.getChildAt(it)) }
                else -> null
            }
            // The !! fails the test if the dialog holds no EditText.
            edit(dialog.window!!.decorView)!!.setText(name)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Idles so the confirmed location is written back to the field before the caller reads
            // it.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** journeys-16: the ACTION_SHOW_STACK "tariffsearch" intent opens the tariff search; start and target give the fares, which a rotation keeps. */
    @Test
    fun tariffSearchFromTheShowStackIntent() {
        // newIntent hands the intent to the running activity, which opens the stack named by
        // EXTRA_STACK.
        controller.newIntent(Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "tariffsearch"))
        idle()
        val view = (activity.screenNavigation().getCurrentScreen() as TariffSearchFragment).requireView()
        assertEquals("Tariff search", activity.screenNavigation().getCurrentScreen()?.title)
        // Before a date is picked, the date button reads Now.
        assertEquals("Now", view.requireViewById<Button>(R.id.button_date).text)

        // Searching with both fields empty only shows a toast.
        view.requireViewById<Button>(R.id.button_search).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please enter start and destination.", ShadowToast.getTextOfLatestToast())

        enter(view.requireViewById(R.id.input_start), "Talnolor Hbf")
        enter(view.requireViewById(R.id.input_target), "Brückenau")
        assertEquals("Brückenau", view.requireViewById<TextView>(R.id.input_target).text.toString())
        view.requireViewById<Button>(R.id.button_search).performClick()
        // The fare list screen appears once the fares have come back from the server.
        idleUntil { activity.screenNavigation().getCurrentScreen() is TariffListScreen }
        val list = activity.screenNavigation().getCurrentScreen()!!.requireView() as ListView
        // 24.0 km between the stops: 25 started km
        assertEquals(listOf("Single ticket: 4,80 €", "Day ticket: 10,20 €", "Taxi: 56,00 €"), fares(list))

        controller.recreate() // a rotation keeps the fares
        // Read through controller.get() because recreate builds a new activity; the activity field
        // still points at the old one.
        assertEquals(3, fares(controller.get().screenNavigation().getCurrentScreen()!!.requireView() as ListView).size)
    }

    /** journeys-18: a fare booked in the app opens its booking; a refused booking shows "operation failed". */
    @Test
    fun refusedXbookBookingShowsOperationFailed() {
        controller.newIntent(Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "tariffsearch"))
        idle()
        val view = (activity.screenNavigation().getCurrentScreen() as TariffSearchFragment).requireView()
        enter(view.requireViewById(R.id.input_start), "Talnolor Hbf")
        enter(view.requireViewById(R.id.input_target), "Grenzach")
        view.requireViewById<Button>(R.id.button_search).performClick()
        idleUntil { activity.screenNavigation().getCurrentScreen() is TariffListScreen }
        // Position 2 is the third fare, the taxi, as the title asserted below shows.
        shadowOf(activity.screenNavigation().getCurrentScreen()!!.requireView() as ListView).performItemClick(2)
        idle()
        // Tapping this fare pushes an XbookFragment titled with the fare's name.
        val xbook = activity.screenNavigation().getCurrentScreen() as XbookFragment
        assertEquals("Taxi", xbook.title)
        ((xbook.requireView() as android.view.ViewGroup).getChildAt(0) as Button).performClick()
        // The booking's answer is waited for; a refusal surfaces as this toast.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // Grenzach lies in PL, outside the taxi's booking area
        assertEquals("The operation failed.", ShadowToast.getTextOfLatestToast())
    }

    /** journeys-18: a booking within the fare's area is made; its booking number is shown and no toast. */
    @Test
    fun xbookBookingShowsItsNumber() {
        val xbook = XbookFragment().apply { arguments = bundleOf("title" to "Taxi", "url" to server.url.replace("/hci", "/xbook?fare=Taxi&from=1001&to=1003")) }
        activity.screenNavigation().pushScreen(xbook, 7)
        idle()
        // The fragment's root holds the book button as its first child and the number text as its
        // second.
        val view = xbook.requireView() as android.view.ViewGroup
        (view.getChildAt(0) as Button).performClick()
        val number = view.getChildAt(1) as TextView
        // The number text stays empty until the booking answer arrives.
        idleUntil { number.text.isNotEmpty() }
        // The booking number carries both stop ids from the URL.
        assertEquals("Booking number: XB-1001-1003-1", number.text.toString())
        // No toast has been shown in this test, so the booking raised no error.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    /** journeys-21: an HCI error answer (unknown stop: err LOCATION) reaches the user as the search's error. */
    @Test
    fun hciErrorIsShown() {
        controller.newIntent(Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "tariffsearch"))
        idle()
        val view = (activity.screenNavigation().getCurrentScreen() as TariffSearchFragment).requireView()
        enter(view.requireViewById(R.id.input_start), "Nowhere")
        enter(view.requireViewById(R.id.input_target), "Brückenau")
        view.requireViewById<Button>(R.id.button_search).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast text is passed as the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), "LOCATION" in ShadowToast.getTextOfLatestToast())
        // The error keeps the search screen on top and opens no fare list.
        assertFalse(activity.screenNavigation().getCurrentScreen() is TariffListScreen)
    }

    /** journeys-16: the date button picks a date, then a time (DateTimeClickListener); "Now" goes back to now. */
    @Test
    fun dateAndTimeArePicked() {
        controller.newIntent(Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "tariffsearch"))
        idle()
        val view = (activity.screenNavigation().getCurrentScreen() as TariffSearchFragment).requireView()
        val button = view.requireViewById<Button>(R.id.button_date)
        button.performClick()
        // The date button first opens a date picker.
        val datePicker = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        val day = java.time.LocalDate.now().plusDays(3)
        // DatePickerDialog months start at 0, hence monthValue - 1.
        datePicker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        datePicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the date opens a time picker right after it.
        val timePicker = ShadowDialog.getLatestDialog() as android.app.TimePickerDialog
        timePicker.updateTime(9, 30)
        timePicker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The button shows day, month and year zero-padded and dot-separated, followed by the
        // picked time.
        assertEquals("%02d.%02d.%04d, 09:30".format(day.dayOfMonth, day.monthValue, day.year), button.text)

        view.requireViewById<Button>(R.id.button_now).performClick()
        idle()
        assertEquals("Now", button.text)
    }

    /** journeys-17: a tap on a fare card with a shop link opens the shop; one without a link opens nothing. */
    @Test
    fun fareCardOpensItsShopLink() {
        // Two items, of which only the first has a shop link.
        val list = TariffListScreen(listOf(
            TariffItem("Single ticket", "4,80 €", ExternalLink("https://shop.example.org/fares/single?from=1001&to=1003", "Buy")),
            TariffItem("Day ticket", "10,20 €", null),
        ))
        activity.screenNavigation().pushScreen(list, 7)
        idle()
        val view = list.requireView() as ListView
        // Drains activities started on the way here, so each later read sees only what a tap
        // starts.
        while (shadowOf(activity).nextStartedActivity != null) Unit // the start's permission request
        shadowOf(view).performItemClick(1)
        // The item without a link starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(view).performItemClick(0)
        // The linked item starts an ACTION_VIEW intent whose data is the link's URL.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://shop.example.org/fares/single?from=1001&to=1003", intent.dataString)
    }

    /**
     * Reads each row's text, turning non-breaking spaces (U+00A0) into plain ones so the expected
     * strings can use ordinary spaces.
     */
    private fun fares(list: ListView) = (0 until list.count).map { list.adapter.getItem(it).toString().replace('\u00a0', ' ') }

    /** journeys-16: a filter with a preset start and hidden target searches by itself; modal mode closes on back. */
    @Test
    fun presetFilterSearchesAutomaticallyAndModalBackFinishes() {
        // Start preset, target hidden, a day offset of one, and searching on its own.
        val filter = TariffFilter(startLocation = GeoPoint2("Seewinkel Bahnhof"), dayOffset = 1, hideTarget = true, autoSearch = true)
        val fragment = TariffSearchFragment().apply {
            // The filter travels as JSON under the list screen's filter extra key, with the modal
            // flag beside it.
            arguments = bundleOf(
                "de.talnolor.tariff.tariffsearch.TariffListScreen.EXTRA_FILTER_STRING" to JsonParcel.serialize(filter),
                "de.talnolor.tariff.tariffsearch.TariffListScreen.EXTRA_MODAL" to true,
            )
        }
        activity.screenNavigation().pushScreen(fragment, 7)
        idle()
        val view = fragment.requireView()
        // In this mode neither the target field nor the Now button is shown.
        assertFalse(view.requireViewById<TextView>(R.id.input_target).isShown)
        assertFalse(view.requireViewById<Button>(R.id.button_now).isShown)
        assertEquals("Seewinkel Bahnhof", view.requireViewById<TextView>(R.id.input_start).text.toString())
        // No search button is pressed here: autoSearch alone leads to the fare list.
        idleUntil { activity.screenNavigation().getCurrentScreen() is TariffListScreen }
        // The preset start gives a different first fare than the first test's start.
        assertEquals("Single ticket: 1,80 €", fares(activity.screenNavigation().getCurrentScreen()!!.requireView() as ListView).first())

        // goBack leaves the fare list for the search screen.
        activity.screenNavigation().goBack()
        idle()
        activity.onBackPressedDispatcher.onBackPressed()
        // A back press on the modal search finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
