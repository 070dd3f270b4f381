/*
 * Checks three shell formatters: a connection's duration, distances, and dimension sums.
 * formatDuration prefers the realtime duration and adds a realtime hint and element.
 * DistanceFormatter switches from metres to kilometres, and Dimension values of mixed units add up
 * in pixels.
 */
package talnolor.shell

import de.talnolor.utils.Dimension
import de.talnolor.utils.DistanceFormatter
import de.talnolor.utils.FormatterConfiguration
import de.talnolor.utils.formatDuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import talnolor.Connection2
import talnolor.ResourceProvider

@RunWith(RobolectricTestRunner::class)
class DurationFormatterTest {
    private val res = ResourceProvider(RuntimeEnvironment.getApplication())

    /** shell-12: a connection's duration as "1 h 2 min", the realtime one with its hint. */
    @Test
    fun realtimeDurationWinsAndGetsTheHint() {
        // The realtime duration is 62 × 60 + 5 = 3725 s and is preferred over the planned 3600 s.
        // It shows as "1 h 2 min", with the 5 seconds dropped and a non-breaking space between the
        // parts.
        val realtime = Connection2(duration = 3600, realtimeDuration = 62 * 60 + 5).formatDuration(res)!!
        assertEquals("1 h\u00A02 min", realtime.durationElement.text.resolve(res))
        assertEquals("1 h\u00A02 min according to realtime data", realtime.accessibilityText.resolve(res))
        assertNotNull(realtime.rightRealTimeElement)

        val planned = Connection2(duration = 3600).formatDuration(res)!!
        assertEquals("1 h", planned.accessibilityText.resolve(res))
        assertNull(planned.rightRealTimeElement)
        // With neither duration set, there is nothing to format and the result is null.
        assertNull(Connection2().formatDuration(res))
    }

    @Test
    @Config(qualifiers = "en")
    fun distancesInMetresThenKilometres() {
        // Under the en qualifier, 999 stays in metres, while 1500 becomes "1.5 km" with a decimal
        // point.
        val formatter = DistanceFormatter(res, FormatterConfiguration())
        assertEquals("999 m", formatter.formatDistance(999))
        assertEquals("1.5 km", formatter.formatDistance(1500))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dpSizesAddUpInPixels() {
        val size = Dimension.FromDp(10) + Dimension.FromPx(3) + Dimension.FromDp(1)
        assertEquals(25, size.get(RuntimeEnvironment.getApplication()))
    }
}
