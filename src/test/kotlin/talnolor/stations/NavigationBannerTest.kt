/*
 * Starts navigations on the NavigationManager singleton with hand-built Connection objects and
 * checks how the running navigation is shown: in the NavigationBannerView inside the activity's
 * navigation_banner slot, and as Compose text on the live map. The banner is found by a
 * depth-first walk of the view tree. NavigationManager.instance outlives a test, so each test
 * stops its running navigation: the first through the banner's Stop button and confirmation
 * dialog, the others by stopping the service's engine directly.
 */
package talnolor.stations

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.More
import de.talnolor.main.TalnolorApp
import de.talnolor.navigation.view.NavigationBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import talnolor.Connection
import talnolor.HciSection
import talnolor.NavigationManager
import talnolor.NavigationMapScreen

@RunWith(RobolectricTestRunner::class)
class NavigationBannerTest {
    /**
     * A new activity is built for each test method, because JUnit creates a fresh instance per
     * test.
     */
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()

    /**
     * Returns the first NavigationBannerView found depth-first under the given view, or null if
     * there is none.
     */
    private fun banner(view: View): NavigationBannerView? = when (view) {
        is NavigationBannerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { banner(view.getChildAt(it)) }
        else -> null
    }

    /** stations-maps-15: while a navigation runs, other screens show its banner with the current instruction; a tap opens the navigation map, Stop ends the navigation after the user confirms. */
    @Test
    fun bannerOfTheRunningNavigation() {
        // Two sections make the banner count "1/2". Times are given as HHMMSS strings.
        val connection = Connection(secL = listOf(
            HciSection(jny = "RE 4711", dep = "Talnolor Hbf", depTime = "080000", arr = "Talnolor Nord", arrTime = "080600"),
            HciSection(jny = "Bus 47", dep = "Talnolor Nord", depTime = "081000", arr = "Brückenau", arrTime = "083000"),
        ))
        NavigationManager.instance.start(connection)
        activity.screenNavigation().setStack(More)
        shadowOf(Looper.getMainLooper()).idle()
        // The !! fails the test if the slot holds no banner.
        val banner = banner(activity.requireViewById(R.id.navigation_banner))!!
        assertTrue(banner.isShown)
        val instruction = banner.requireViewById<TextView>(R.id.text_instruction)
        // The banner text is built as index/count, then the first section's journey, departure and
        // arrival.
        assertEquals("1/2: RE 4711 from Talnolor Hbf to Talnolor Nord", instruction.text.toString())

        // A tap on the instruction text is what opens the navigation map.
        instruction.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.screenNavigation().getCurrentScreen() is NavigationMapScreen)

        // Stop only opens a confirmation dialog. The navigation ends when that dialog's positive
        // button is clicked on the next line.
        banner.requireViewById<View>(R.id.button_stop_navigation).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Once the navigation ends, the manager holds no service and the banner is no longer
        // shown.
        assertEquals(null, NavigationManager.instance.getNavigationService())
        assertFalse(banner.isShown)
    }

    /** stations-maps-16: while a navigation runs, the live map shows its current instruction over the map (LiveNavigationMapContent). */
    @Test
    fun liveNavigationOverTheMap() {
        NavigationManager.instance.start(Connection(secL = listOf(HciSection(jny = "RE 4711", dep = "Talnolor Hbf", depTime = "080000", arr = "Talnolor Nord", arrTime = "080600"))))
        activity.screenNavigation().setStack(de.talnolor.app.menu.navigationactions.LiveMap)
        shadowOf(Looper.getMainLooper()).idle()
        val compose = activity.screenNavigation().getCurrentScreen()!!.requireView().requireViewById<androidx.compose.ui.platform.ComposeView>(R.id.composables)
        // The ComposeView's first child is its root, cast to ViewRootForTest. The texts of all
        // merged semantics nodes are collected from it.
        val texts = ((compose.getChildAt(0) as androidx.compose.ui.platform.ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true))
            .flatMap { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsProperties.Text).orEmpty().map { t -> t.text } }
        // The engine is stopped before the assertion, so a failed assertion cannot leave the
        // singleton's navigation running for later tests.
        NavigationManager.instance.getNavigationService()!!.engine.stop()
        // On the map the instruction reads "Take …" and has no "1/1" prefix, unlike the banner's
        // text.
        assertEquals(listOf("Take RE 4711 from Talnolor Hbf to Talnolor Nord"), texts)
    }

    /** stations-maps-15: a navigation started after another one shows its own instruction in the banner. */
    @Test
    fun bannerOfASecondNavigation() {
        NavigationManager.instance.start(Connection(secL = listOf(HciSection(jny = "RE 4711", dep = "Talnolor Hbf", depTime = "080000", arr = "Talnolor Nord", arrTime = "080600"))))
        activity.screenNavigation().setStack(More)
        shadowOf(Looper.getMainLooper()).idle()
        // The second start replaces the running navigation. Its single section makes the banner
        // read "1/1".
        NavigationManager.instance.start(Connection(secL = listOf(HciSection(jny = "Bus 47", dep = "Talnolor Nord", depTime = "081000", arr = "Brückenau", arrTime = "083000"))))
        activity.screenNavigation().setStack(de.talnolor.app.menu.navigationactions.LiveMap)
        shadowOf(Looper.getMainLooper()).idle()
        val text = banner(activity.requireViewById(R.id.navigation_banner))!!.requireViewById<TextView>(R.id.text_instruction).text.toString()
        // Stopped before asserting, so the navigation ends even if the check below fails.
        NavigationManager.instance.getNavigationService()!!.engine.stop()
        assertEquals("1/1: Bus 47 from Talnolor Nord to Brückenau", text)
    }
}
