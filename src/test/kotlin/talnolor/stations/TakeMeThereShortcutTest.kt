package talnolor.stations

import android.content.pm.ShortcutManager
import android.os.Looper
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidateImpl
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.FavoriteLocationScreen
import talnolor.GeoPoint2
import talnolor.LocationKind

@RunWith(RobolectricTestRunner::class)
class TakeMeThereShortcutTest {
    private val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    private val shortcuts = activity.getSystemService(ShortcutManager::class.java)!!

    @After
    fun unmark() = History.locationHistory.markAsFavorite(SmartLocation(GeoPoint2("Seewinkel Bahnhof")), false)

    private fun save(quickAccess: Boolean) {
        val candidate = SmartLocationCandidateImpl(GeoPoint2("Seewinkel Bahnhof", LocationKind.STATION), "Oma")
        activity.screenNavigation().pushScreen(FavoriteLocationScreen.create(candidate, quickAccess), 7)
        shadowOf(Looper.getMainLooper()).idle()
        val editor = activity.screenNavigation().getCurrentScreen() as FavoriteLocationScreen
        ((editor.requireView() as ComposeView).getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .single { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } == listOf("Save favourite") }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** stations-maps-19: a quick access favourite is published as a take-me-there shortcut (to the connection search); without quick access it is withdrawn. */
    @Test
    fun quickAccessFavouriteBecomesLauncherShortcut() {
        save(quickAccess = true)
        val shortcut = shortcuts.dynamicShortcuts.single()
        assertEquals("Oma", shortcut.shortLabel)
        assertEquals("connectionsearch", shortcut.intent!!.getStringExtra("EXTRA_STACK"))

        save(quickAccess = false)
        assertTrue(shortcuts.dynamicShortcuts.isEmpty())
    }
}
