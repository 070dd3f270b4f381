/*
 * Robolectric tests of TalnolorApp's screen navigation. Each test builds the activity and drives
 * it through screenNavigation, back presses, new intents, the Compose bottom bar or the drawer
 * list. Before asserting, it runs the main looper with idle, so work posted by the navigation has
 * finished. It then checks the current and main stack, the screen title and the action bar. Tests
 * that need recreation, saved state or intents build their own controller rather than using the
 * shared field.
 */
package de.talnolor.main

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.Window
import android.widget.FrameLayout
import android.widget.ListView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.rendavia.mobility.library.MobilityActivity
import de.talnolor.android.R
import haf.TickeosInitializer
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.app.menu.navigationactions.TrainSearch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.time.Duration
import talnolor.PlaceholderScreen

@RunWith(RobolectricTestRunner::class)
class TalnolorAppTest {
    /**
     * JUnit makes a new instance for each test, so every test starts from a fresh activity that
     * has been set up through resume.
     */
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    private val navigation = activity.screenNavigation()

    /**
     * Runs every task due on the main looper, so work posted by a navigation call has run before
     * the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun launcherShowsItsScreenContainer() {
        assertNotNull(activity.findViewById(R.id.fragment_container))
    }

    /** shell-1: the first screen is the Home stack's; another stack and back return to it. */
    @Test
    fun backFromAnotherStackReturnsToTheFirstScreen() {
        // Kept so a later check can show that the other stack shows a different screen instance.
        val home = navigation.getCurrentScreen()
        assertSame(Home, navigation.getCurrentStack())
        assertSame(Home, navigation.getMainStack())

        navigation.setStack(TrainSearch)
        idle()
        assertSame(TrainSearch, navigation.getCurrentStack())
        assertNotSame(home, navigation.getCurrentScreen())
        // A stack that has just been shown holds only its root screen.
        assertEquals(1, navigation.getStackSize())

        // Back on the root of a stack other than the main one returns to Home.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertSame(Home, navigation.getCurrentStack())
        assertEquals("Home", navigation.getCurrentScreen()?.title)
    }

    /** shell-1: the stacks survive recreation through the saved state de.talnolor.state.SCREEN_NAV. */
    @Test
    fun stacksSurviveRecreation() {
        val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()
        controller.get().screenNavigation().setStack(TrainSearch)
        idle()

        // recreate destroys the activity and builds a new one from its saved state, so the
        // navigation must be read from the new instance.
        val recreated = controller.recreate().get().screenNavigation()
        assertSame(TrainSearch, recreated.getCurrentStack())
        assertSame(Home, recreated.getMainStack())
        assertEquals("Train search", recreated.getCurrentScreen()?.title)
    }

    /** shell-1: after process death the stacks come back from the parcelled state (JSON of the stack tags). */
    @Test
    fun stacksSurviveParcelledState() {
        val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()
        controller.get().screenNavigation().setStack(TrainSearch)
        idle()
        // Saving after pause and stop follows the order the system uses before it can kill the
        // process.
        val saved = Bundle().also { controller.pause().stop().saveInstanceState(it) }
        val parcel = Parcel.obtain()
        // Writing the bundle to a parcel and reading it back means only state that survives
        // parceling comes back.
        saved.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        // The class loader is set so that classes stored in the bundle can be read.
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = TalnolorAppTest::class.java.classLoader }
        parcel.recycle()

        // setup(restored) passes the bundle to onCreate as the saved instance state.
        val navigation = Robolectric.buildActivity(TalnolorApp::class.java).setup(restored).get().screenNavigation()
        assertSame(TrainSearch, navigation.getCurrentStack())
        assertSame(Home, navigation.getMainStack())
    }

    /** shell-1: an ACTION_SHOW_STACK intent (as haf.TickeosInitializer builds it) shows its stack, also when sent again. */
    @Test
    fun showStackIntentShowsTheStackOnce() {
        val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()
        val intent = Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "trainsearch")
        controller.newIntent(intent)
        idle()
        // Sending the same intent again must leave TrainSearch showing with its title.
        controller.newIntent(intent)
        idle()

        val navigation = controller.get().screenNavigation()
        assertSame(TrainSearch, navigation.getCurrentStack())
        assertEquals("Train search", navigation.getCurrentScreen()?.title)
    }

    /** shell-2: after a navigation ScreenStateUpdater sets the title and up button for the new screen. */
    @Test
    fun listenerUpdatesTheFrameAfterNavigation() {
        assertEquals("Home", activity.title)

        navigation.setStack(TrainSearch)
        idle()
        assertEquals("Train search", activity.title)

        // A screen without a title of its own takes its stack's.
        navigation.setStack(LiveMap)
        idle()
        assertEquals("Live map", activity.title)

        // Pushing onto the current stack makes it two deep, so the frame must switch to the pushed
        // screen's title and show the up button.
        navigation.pushScreen(PlaceholderScreen.create("Details"), 7)
        idle()
        assertEquals("Details", activity.title)
        assertEquals(2, navigation.getStackSize())
        // Masks the display options so only the DISPLAY_HOME_AS_UP bit is compared.
        assertEquals(
            activity.supportActionBar!!.displayOptions and androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP,
            androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP
        )
    }

    /** shell-3: a tap on a bottom navigation entry shows its stack. */
    @Test
    fun tappingABottomTabShowsItsStack() {
        // The screen's view is a ComposeView, and its first child exposes the semantics tree.
        val composeView = navigation.getCurrentScreen()!!.requireView() as ComposeView
        val root = composeView.getChildAt(0) as ViewRootForTest
        // single fails if no node or more than one merged node has both the text "Train search"
        // and a click action.
        val tab = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).single { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Train search" } == true &&
                node.config.getOrNull(SemanticsActions.OnClick) != null
        }
        // Calls the click action directly instead of sending a touch.
        tab.config[SemanticsActions.OnClick].action!!.invoke()
        idle()

        assertSame(TrainSearch, navigation.getCurrentStack())
        assertEquals("Train search", navigation.getCurrentScreen()?.title)
    }

    /** With BOTTOM_NAVIGATION_SHOW_LABELS false the bar's tabs show no labels. */
    @Test
    fun bottomBarWithoutLabels() {
        // MainConfig is shared, so the property is removed in finally and later tests see the
        // default.
        MainConfig.instance.properties.properties.setProperty("BOTTOM_NAVIGATION_SHOW_LABELS", "false")
        try {
            // A stack shown after the property is set builds its screen with it.
            navigation.setStack(ConnectionSearch)
            idle()
            val root = (navigation.getCurrentScreen()!!.requireView() as ComposeView).getChildAt(0) as ViewRootForTest
            val nodes = root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            val tabs = nodes.filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab }
            assertEquals(3, tabs.size)
            // isNullOrEmpty passes both a tab with no Text and one with an empty text list.
            assertTrue(tabs.all { it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() })
        } finally {
            MainConfig.instance.properties.properties.remove("BOTTOM_NAVIGATION_SHOW_LABELS")
        }
    }

    /** menu: the action bar's home button opens the drawer menu (res/xml/drawer); a tap on an entry shows its stack. */
    @Test
    fun drawerMenuListsTheStacksAndATapShowsOne() {
        val drawer = activity.requireViewById<DrawerLayout>(R.id.drawer_layout)
        // Robolectric does not draw, so the drawer's slide is run to its end by hand.
        fun settle() {
            // Advances the looper clock by a second, lets the drawer compute its scroll, then runs
            // what that posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            drawer.computeScroll()
            idle()
        }
        // A RoboMenuItem with android.R.id.home stands for a tap on the action bar's home button.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home))
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        val menu = activity.requireViewById<FrameLayout>(R.id.drawer_container).getChildAt(0) as ListView
        // Entry order matters below: position 2 is Train search and position 5 is Tickets.
        assertEquals(listOf("Home", "Connections", "Train search", "Tariff search", "History", "Tickets", "Live map", "Mobility map", "More"), (0 until menu.count).map { menu.getItemAtPosition(it) })
        // Home, the first stack, starts out checked.
        assertEquals(0, menu.checkedItemPosition)
        shadowOf(menu).performItemClick(2)
        settle()

        assertSame(TrainSearch, navigation.getCurrentStack())
        assertEquals("Train search", activity.title)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The checked entry follows the tapped stack.
        assertEquals(2, menu.checkedItemPosition)
    }

    /**
     * shell-1, ticketing-shell-6: once the Tickets entry has started the library (the overview's
     * MobileShopConnector.initialize), the library's screens are wrapped in the app's drawer; a
     * drawer tap there shows its stack in the main activity; the fixed "tickets" entry stays.
     */
    @Test
    fun drawerInsideTheLibraryShowsTheStackInTheMainActivity() {
        // The finally block clears the static library state, so later tests do not start with the
        // library already set up.
        try {
            // Position 5 is Tickets, whose tap starts the library.
            shadowOf(activity.requireViewById<FrameLayout>(R.id.drawer_container).getChildAt(0) as ListView).performItemClick(5)
            idle()
            val library = Robolectric.buildActivity(MobilityActivity::class.java, Intent(activity, MobilityActivity::class.java).setAction("de.rendavia.mobility.XIXO")).setup().get()
            val menu = library.requireViewById<FrameLayout>(de.rendavia.mticket.R.id.drawerContainer).getChildAt(0) as ListView
            // The library's drawer marks Tickets as checked.
            assertEquals(5, menu.checkedItemPosition)
            // Opened screens other than the library's permission request.
            fun nextOpened() = generateSequence { shadowOf(library).nextStartedActivity }.firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
            // Tapping Tickets again inside the library opens nothing.
            shadowOf(menu).performItemClick(5)
            assertEquals(null, nextOpened())

            // Tapping Train search opens the main activity. Tickets stays checked in the library's
            // drawer.
            shadowOf(menu).performItemClick(2)
            val shown = nextOpened()!!
            assertEquals(5, menu.checkedItemPosition)
            assertEquals(TalnolorApp::class.java.name, shown.component!!.className)
            // The opened intent is fed to a new TalnolorApp, which must then show TrainSearch.
            val app = Robolectric.buildActivity(TalnolorApp::class.java, shown).setup().get()
            idle()
            assertSame(TrainSearch, app.screenNavigation().getCurrentStack())
        } finally {
            TickeosInitializer.tickeosManager.dependencies = null
            TickeosInitializer.tickeosManager.component?.ticketDependencies?.set(null)
        }
    }
}
