/*
 * Robolectric tests of the train search screen against an HciStandIn server. A search by train
 * name and stop lists the matching journeys in a dialog, while an unknown train and a missing
 * network each end in a toast. The date dialog's choice is shown on the button and stored as the
 * view model's selected date. openTrainSearch puts the screen on top, and findEdit locates the
 * text field inside a dialog.
 */
package talnolor.journeys

import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.hci.HciStandIn
import talnolor.TrainSearchFragment
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class TrainSearchTest {
    /**
     * Declared before the activity, so the property is set when the activity is built.
     */
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    /**
     * Idles after setting the stack, so the returned fragment already has its view.
     */
    private fun openTrainSearch(): TrainSearchFragment {
        activity.screenNavigation().setStack(TrainSearch)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.screenNavigation().getCurrentScreen() as TrainSearchFragment
    }

    /** journeys-15: in the Train search tab the user enters a train and a stop and searches; the journeys are listed. */
    @Test
    fun searchFromTheTrainSearchTab() {
        val view = openTrainSearch().requireView()
        assertEquals("Train search", activity.title)
        // Only part of a train name is entered.
        view.requireViewById<EditText>(R.id.trainsearch_input_start).setText("RE 47")
        // The stop field is filled through a dialog, not typed into directly.
        view.requireViewById<TextView>(R.id.trainsearch_input_stop).performClick()
        val stopDialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(stopDialog).setText("Talnolor Nord")
        stopDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Talnolor Nord", view.requireViewById<TextView>(R.id.trainsearch_input_stop).text.toString())

        view.requireViewById<Button>(R.id.trainsearch_button_search).performClick()
        // An identity check: the wait ends when a dialog other than the stop dialog is the latest,
        // which is the result list.
        idleUntil { ShadowDialog.getLatestDialog() !== stopDialog }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Both journeys matching RE 47 are listed, each with its destination.
        assertEquals(listOf("RE 4711 → Seewinkel Bahnhof", "RE 4712 → Talnolor Hbf"), (0 until list.count).map { list.adapter.getItem(it) })
    }

    /** journeys-15: without a network or without a match the search shows DEVICE_OFFLINE / TRAINSEARCH_EMPTY_RESULT. */
    @Test
    fun offlineAndEmptySearchShowTheirError() {
        val view = openTrainSearch().requireView()
        view.requireViewById<EditText>(R.id.trainsearch_input_start).setText("ICE 1")
        view.requireViewById<Button>(R.id.trainsearch_button_search).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        // An unknown train gives the empty-result toast.
        assertEquals("No journeys were found.", ShadowToast.getTextOfLatestToast())

        // A null active network makes the search see the device as offline.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        view.requireViewById<Button>(R.id.trainsearch_button_search).performClick()
        // Counts toasts, because the latest text would still hold the first toast's message until
        // the second one arrives.
        idleUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("There is no internet connection.", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Depth-first search of the dialog's decor view for the first EditText; the !! fails the test
     * when there is none.
     */
    private fun findEdit(dialog: AlertDialog): EditText {
        fun search(v: android.view.View): EditText? = when (v) {
            is EditText -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { search(v.getChildAt(it)) }
            else -> null
        }
        return search(dialog.window!!.decorView)!!
    }

    /** journeys-15: a tap on the date opens the date dialog; the day picked there is the search's date. */
    @Test
    fun dateIsPickedInTheDateDialog() {
        val screen = openTrainSearch()
        val view = screen.requireView()
        view.requireViewById<android.widget.CheckBox>(R.id.trainsearch_checkbox_date).isChecked = true
        view.requireViewById<TextView>(R.id.button_date).performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        // Month 11 is December, because DatePickerDialog months start at 0.
        dialog.updateDate(2026, 11, 24)
        dialog.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("24.12.2026", view.requireViewById<TextView>(R.id.button_date).text.toString())
        // The view model holds a kotlinx LocalDate, whose months start at 1, so the same month
        // reads 12 there.
        assertEquals(kotlinx.datetime.LocalDate(2026, 12, 24), screen.viewModel().selectedDate.value)
    }
}
