/*
 * Checks CheckInController.getNearbyStops against a GIS provider that holds two stops, using the
 * GPS last-known location as the position. The helper nearby sets that location with or without
 * the mock flag and asks the controller. It then waits for the asynchronous callback and returns
 * either the stop names joined together or "error " followed by the error code.
 */
package talnolor.checkin

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.CheckInController
import talnolor.Configuration
import talnolor.ContextHolder3
import talnolor.Coordinate
import talnolor.GisProvider
import talnolor.LocationEvent
import talnolor.LocationTrackingHub
import talnolor.ticketing.MobilityHostTest

@RunWith(RobolectricTestRunner::class)
class NearbyStopsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Bushof lies 0.0001° north and east of the fix used below, about 13 m away; Hbf is about 1 km
     * south, so only Bushof falls within 500 m.
     */
    private val gis = GisProvider(listOf(
        LocationEvent.StopInfo(id = "de:05334:1001", globalId = "de:05334:1001", name = "Aachen Bushof", coordinate = Coordinate(50.7766, 6.0897)),
        LocationEvent.StopInfo(id = "de:05334:1002", globalId = "de:05334:1002", name = "Aachen Hbf", coordinate = Coordinate(50.7678, 6.0911)),
    ))
    private val config = Configuration("avv", "app", "http://127.0.0.1:1", areaOfValidity = Configuration.GlobalIdStopFilter(ArrayList(), emptyList()), rules = { _, _, _ -> emptyList() })

    private fun nearby(mock: Boolean): String {
        // Both time fields are set to the present, and isMock carries the flag that the second
        // call turns on.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 50.7767; longitude = 6.0898; accuracy = 12f; isMock = mock; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos(); time = System.currentTimeMillis()
        })
        var answer: String? = null
        // The hub handed in has no providers of its own; the callback keeps either the names or
        // the error code in answer.
        CheckInController(config, ContextHolder3(app), { LocationTrackingHub(gis, arrayListOf()) }, "").getNearbyStops { stops, error ->
            answer = stops?.joinToString { it.name } ?: "error ${error?.code}"
        }
        // getNearbyStops answers asynchronously, so the helper waits through idleUntil until the
        // callback has set answer.
        MobilityHostTest.idleUntil { answer != null }
        return answer!!
    }

    /** checkin-21: the controller lists the GIS stops within 500 m of the GPS position, and refuses a mock position. */
    @Test
    fun stopsNearGpsPositionMockRefused() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        assertEquals("Aachen Bushof", nearby(mock = false))
        // A mock position yields no stop list but an error, whose code is expected to be 10.
        assertEquals("error 10", nearby(mock = true))
    }
}
