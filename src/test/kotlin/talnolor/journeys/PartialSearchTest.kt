package talnolor.journeys

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.hci.HciStandIn
import talnolor.Connection
import talnolor.HciSection
import talnolor.OnlineDataSource
import talnolor.PartialSearchCoroutine

@RunWith(RobolectricTestRunner::class)
class PartialSearchTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    /** journeys-10: searching a later section again keeps the sections before it and drops what leaves before they arrive. */
    @Test
    fun laterSectionKeepsItsPredecessors() {
        val connection = Connection(1, listOf(
            HciSection("RE 4712", "Seewinkel Bahnhof", "091000", "Talnolor Hbf", "100000"),
            HciSection("IC 204", "Talnolor Hbf", "120000", "Wyspa Dworzec", "133000"),
        ))
        val search = PartialSearchCoroutine(null, connection, 1, 240, true, null)
        val found = runBlocking { search(OnlineDataSource(RuntimeEnvironment.getApplication())) }.getOrThrow().connections
        // from Talnolor Hbf at 08:00: the RE 4711 at 08:00 leaves before the RE 4712 arrives at 10:00
        assertEquals(listOf(listOf("RE 4712", "IC 204")), found.map { c -> c.secL.map { it.jny } })
        assertEquals(1, found.single().chg)
    }
}
