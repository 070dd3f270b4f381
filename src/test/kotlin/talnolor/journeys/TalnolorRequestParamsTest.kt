/*
 * Checks the text form of TalnolorRequestParams. A full request written with toEncodedString and
 * read back through RequestParamsParser keeps its fields. Separate rules are asserted on
 * hand-written texts: the version check on the variant, a negative period, and the time of a
 * reconstructed start.
 */
package talnolor.journeys

import de.talnolor.app.MainConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.DateTimeValue
import talnolor.GeoPoint2
import talnolor.RequestType
import talnolor.TalnolorRequestParams

@RunWith(RobolectricTestRunner::class)
class TalnolorRequestParamsTest {

    init {
        // Runs for each test instance, so MainConfig is set up before any params are built or
        // parsed.
        MainConfig.init(RuntimeEnvironment.getApplication())
    }

    /**
     * The !! fails the test at once when fromString gives null.
     */
    private fun parse(text: String) = TalnolorRequestParams.RequestParamsParser.fromString(text)!!

    /** journeys-8: a request with start, target, time, vias and their stays survives text and back. */
    @Test
    fun encodedTextRoundTrip() {
        val params = TalnolorRequestParams(
            startLocation = GeoPoint2("Talnolor Hbf"),
            targetLocation = GeoPoint2("Brückenau"),
            date = DateTimeValue(2026, 12, 15, 8, 30),
            arrival = false,
            viaLocations = listOf(GeoPoint2("Talnolor Nord")),
            viaDurations = listOf(15),
            period = 30,
            journeyFilterLines = listOf("RE 4711", "IC 204"),
        )
        val back = parse(params.toEncodedString(0))
        assertEquals("Brückenau", back.targetLocation?.name)
        assertEquals(DateTimeValue(2026, 12, 15, 8, 30), back.date)
        assertEquals("Talnolor Nord", back.getViaLocation(0)?.name)
        assertEquals(15, back.getViaDuration(0))
        assertEquals(30, back.period)
        assertEquals(listOf("RE 4711", "IC 204"), back.journeyFilterLines)
        // No type was set on the params, and the parsed text reports NORMAL.
        assertEquals(RequestType.NORMAL, back.requestType)
    }

    /** journeys-8: a DEFAULT variant of a text before version 3 is dropped; bad period kept; the reconstruction's time is read. */
    @Test
    fun parsingRules() {
        // Texts are key=value lines separated by newlines. With version 2 a DEFAULT variant reads
        // as null; from version 3 it is kept.
        assertNull(parse("type=0\nrequestVariant=DEFAULT\nversion=2\n").requestVariant)
        assertEquals("DEFAULT", parse("type=0\nrequestVariant=DEFAULT\nversion=3\n").requestVariant)
        // A negative period reads as 0.
        assertEquals(0, parse("type=0\nperiod=-5\n").period)
        // Fields are separated by $ (escaped in the Kotlin string) and § splits the text into two
        // parts. The time is read from the twelve-digit last field even though the first part
        // holds a bad value.
        val recon = TalnolorRequestParams.RequestParamsParser.parseReconstructedStart("x\$y\$z\$bad§a\$b\$c\$202612150830")
        assertEquals(DateTimeValue(2026, 12, 15, 8, 30), recon.date)
    }
}
