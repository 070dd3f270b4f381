/*
 * Exercises the drawer's More screen, with MORE_SCREEN_ENTRIES set in the shared MainConfig
 * properties. The helper openMore starts the app and writes or removes the property before
 * clicking the drawer item labelled More. The value therefore has to be in place when the more
 * fragment is built. One test follows the about entry into the library versions tab, and the other
 * checks that an absent setting hides the list.
 */
package talnolor.services

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.AboutFragment
import talnolor.LibraryVersionsFragment
import talnolor.MoreFragment

@RunWith(RobolectricTestRunner::class)
class MoreMenuTest {

    /** Opens the drawer's "more" entry of the started app with the given MORE_SCREEN_ENTRIES. */
    private fun openMore(entries: String?): Pair<TalnolorApp, ListView> {
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        // For null the key is removed, so a value set earlier in the shared properties cannot
        // linger into this test.
        MainConfig.instance.properties.properties.apply { if (entries == null) remove("MORE_SCREEN_ENTRIES") else setProperty("MORE_SCREEN_ENTRIES", entries) }
        val drawer = app.requireViewById<FrameLayout>(R.id.drawer_container).getChildAt(0) as ListView
        // The More item is found by its label rather than a fixed position, so reordering the
        // drawer does not break the lookup.
        val position = (0 until drawer.count).first { drawer.adapter.getItem(it) == "More" }
        drawer.performItemClick(null, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val more = app.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().single()
        // The more fragment's root view is itself the ListView returned to the tests.
        return app to more.requireView() as ListView
    }

    /** services-11, services-12: the drawer's "more" lists the configured entries; "about" opens the library versions tab. */
    @Test
    fun moreMenuOpensLibraryVersions() {
        val (app, list) = openMore("about, map")
        assertEquals(View.VISIBLE, list.visibility)
        // From "about, map" the test expects the known key about to show its label About, while
        // map appears as its raw, trimmed key.
        assertEquals(listOf("About", "map"), (0 until list.count).map { list.adapter.getItem(it) })

        list.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val about = app.supportFragmentManager.fragments.filterIsInstance<AboutFragment>().single()
        // The versions tab is found through the about fragment's child fragment manager, not the
        // activity's.
        val tab = about.childFragmentManager.findFragmentById(R.id.tabhost_history) as LibraryVersionsFragment
        val versions = tab.requireView().requireViewById<RecyclerView>(R.id.list_versions)
        // A RecyclerView creates child rows only during layout, so it is measured and laid out by
        // hand before getChildAt can return anything.
        versions.measure(0, 0); versions.layout(0, 0, 1000, 2000)
        // Six library entries are expected, each shown as its name followed by its version.
        assertEquals(6, versions.adapter!!.itemCount)
        assertEquals("AndroidX AppCompat 1.7.1", (versions.getChildAt(0) as TextView).text.toString())
    }

    /** services-11: with no entry configured the more menu stays hidden. */
    @Test
    fun emptyMoreMenuIsHidden() {
        val (_, list) = openMore(null)
        assertEquals(View.GONE, list.visibility)
    }
}
