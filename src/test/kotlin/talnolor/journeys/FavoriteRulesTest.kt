/*
 * Exercises FavoriteLocationViewModel directly against the process-wide History, with no screen,
 * for three rules: a duplicate location is refused, a replaced location is unmarked, and quick
 * access is capped at five. Each model's alias events are observed forever, and a refusal is read
 * as the unhandled content of the latest event, null when the save went through. Test stations are
 * named with "Dup " or "QA " so that the cleanup unmarks just them.
 */
package talnolor.journeys

import org.robolectric.RuntimeEnvironment
import de.talnolor.app.MainConfig
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidateImpl
import de.talnolor.utils.Text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import talnolor.FavoriteLocationViewModel
import talnolor.GeoPoint2
import talnolor.LocationKind

/** The rules of saving a favourite (FavoriteLocationViewModel over History). */
@RunWith(RobolectricTestRunner::class)
class FavoriteRulesTest {
    /**
     * Loads the app configuration before each test, before History or any view model is touched.
     */
    @Before
    fun config() = MainConfig.init(RuntimeEnvironment.getApplication())

    /** The history lives as long as the process: the favourites made here are unmarked again. */
    @After
    fun unmark() = History.locationHistory.items.map { it.data as SmartLocation }
        .filter { it.location.name.startsWith("QA ") || it.location.name.startsWith("Dup ") }
        .forEach { History.locationHistory.markAsFavorite(it, false) }

    private fun station(name: String) = GeoPoint2(name, LocationKind.STATION)

    private fun editor(location: GeoPoint2?, quickAccess: Boolean = false) =
        FavoriteLocationViewModel(SmartLocationCandidateImpl(location), quickAccess).also { it.aliasEventsOut.observeForever { } }

    /**
     * Null when no refusal was posted to the model's alias events.
     */
    private fun refusal(model: FavoriteLocationViewModel) = model.aliasEventsOut.value?.getContentIfNotHandled()

    /** journeys-4: a location that another favourite holds is refused; a changed location unmarks the old one. */
    @Test
    fun duplicateRefusedAndReplacedLocationUnmarked() {
        editor(station("Dup A")).saveFavorite()
        val other = editor(station("Dup B"))
        other.saveFavorite()
        // Moving the second favourite onto "Dup A", which the first favourite holds, must be
        // refused with the duplicate-location message.
        other.setLocation(station("Dup A"))
        other.saveFavorite()
        assertTrue((refusal(other) as Text.FromResource).resId == de.talnolor.common.R.string.haf_location_favorite_duplicate_location)

        // A platform whose parent is station "Dup C"; after saving, History counts "Dup C" as
        // favourite and the replaced "Dup B" no longer.
        other.setLocation(GeoPoint2("Dup C platform", LocationKind.STATION, parent = station("Dup C")))
        other.saveFavorite()
        assertNull(refusal(other))
        assertFalse(History.isFavorite(station("Dup B")))
        assertTrue(History.isFavorite(station("Dup C")))
    }

    /** journeys-4: at most five quick access favourites: a sixth is refused, an existing one may still be saved. */
    @Test
    fun quickAccessLimit() {
        val existing = History.quickAccessLocationHistory.items.size
        // Tops quick access up to five from whatever the process already holds: with three stored,
        // only "QA 3" and "QA 4" are added; with five or more, none.
        for (i in existing until 5) editor(station("QA $i"), quickAccess = true).saveFavorite()
        val sixth = editor(station("QA sixth"), quickAccess = true)
        sixth.saveFavorite()
        assertTrue(refusal(sixth) is Text.FromPlurals)
        assertFalse(History.isFavorite(station("QA sixth")))

        // Re-opening a stored quick access favourite and renaming it must not count as a sixth, so
        // it saves and the count stays at five.
        val stored = History.quickAccessLocationHistory.items.first().data as SmartLocation
        val again = FavoriteLocationViewModel(stored, true).also { it.aliasEventsOut.observeForever { } }
        again.setAlias("renamed")
        again.saveFavorite()
        assertNull(refusal(again))
        assertEquals(5, History.quickAccessLocationHistory.items.size)
    }
}
