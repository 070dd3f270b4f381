package talnolor.stations

import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.hci.HciStandIn
import talnolor.BoundingBox
import talnolor.GeoPoint
import talnolor.GisData
import talnolor.GisItem
import talnolor.GisServiceException
import talnolor.RequestError
import talnolor.RequestException
import talnolor.loadGisData

@RunWith(RobolectricTestRunner::class)
class GisRouteTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    /** stations-maps-13: the caller gets a route's geometry by GIS_ROUTE: the items of the kinds it asked for, the rest kept, and the box around them. */
    @Test
    fun routeGeometryOfTheAskedKinds() = runBlocking {
        val kept = listOf(GisItem("kept"))
        val data = loadGisData(GisData("1001|1002|2001", loadRegionalTrains = true, serviceTrainItems = kept), context).getOrThrow()

        assertEquals(listOf(GisItem("RE 4711", listOf(GeoPoint(13.4, 52.52), GeoPoint(13.41, 52.56)))), data.regionalTrainItems)
        assertEquals(kept, data.serviceTrainItems)
        assertEquals(listOf(GisItem("", listOf(GeoPoint(13.41, 52.56), GeoPoint(14.2, 53.1)))), data.extraItems)
        assertEquals(BoundingBox(GeoPoint(13.4, 52.52), GeoPoint(14.2, 53.1)), data.viewport)
    }

    /** stations-maps-13: no route id is an incomplete request; a route the server refuses fails with its GIS error; nothing asked for comes back as it was. */
    @Test
    fun incompleteAndRefusedRoutes() = runBlocking {
        val incomplete = loadGisData(GisData("", loadRegionalTrains = true), context).exceptionOrNull() as RequestException
        assertEquals(RequestError.Code.REQUEST_INCOMPLETE, incomplete.requestError.code)
        assertTrue(loadGisData(GisData("1001|9999", loadServiceTrains = true), context).exceptionOrNull() is GisServiceException)
        val nothing = GisData("1001|1002")
        assertEquals(nothing, loadGisData(nothing, context).getOrThrow())
    }
}
