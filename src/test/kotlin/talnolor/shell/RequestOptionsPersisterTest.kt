package talnolor.shell

import android.content.pm.PackageManager
import android.os.Looper
import de.talnolor.app.MainConfig
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.ConnectionRequestHolder
import talnolor.DateTimeValue
import talnolor.GeoPoint2
import talnolor.RequestParams
import talnolor.StationTableRequestHolder
import talnolor.TalnolorRequestParams

/** shell-6: at app start the request options are reset or kept as MainConfig says. */
@RunWith(RobolectricTestRunner::class)
class RequestOptionsPersisterTest {
    /** The request holders live as long as the process: later tests start from empty forms. */
    @After
    fun clearForms() {
        ConnectionRequestHolder.params.post(TalnolorRequestParams())
        StationTableRequestHolder.params.post(RequestParams())
    }

    @Test
    fun appStartResetsOptionsByDefaultAndKeepsThemWhenConfigured() {
        val (connection, board) = startAppWith(persist = null)
        // OFF: inputs stay, the via, the time, arrival mode, paging state and station filter go
        assertEquals(listOf("A", "B"), listOf(connection.startLocation?.name, connection.targetLocation?.name))
        assertNull(connection.viaLocations.single())
        assertNull(connection.date)
        assertFalse(connection.arrival)
        assertNull(connection.resultReference)
        assertEquals("S", board.startLocation?.name)
        assertEquals(emptyList<GeoPoint2>(), board.stationFilter)

        val (kept, keptBoard) = startAppWith(persist = "ALL")
        assertEquals("V", kept.viaLocations.single()?.name)
        assertEquals("F", keptBoard.stationFilter.single().name)
    }

    /** Starts the app with the given persist mode for both forms; returns the params after the start. */
    private fun startAppWith(persist: String?): Pair<TalnolorRequestParams, RequestParams> {
        MainConfig.init(RuntimeEnvironment.getApplication())
        ConnectionRequestHolder.params.post(TalnolorRequestParams.Builder().apply {
            startLocation = GeoPoint2("A")
            targetLocation = GeoPoint2("B")
            setViaLocations(listOf(GeoPoint2("V")))
            date = DateTimeValue(2024, 5, 1, 12, 30)
            arrival = true
            resultReference = "ref"
        }.build())
        StationTableRequestHolder.params.post(RequestParams(GeoPoint2("S"), arrival = true, stationFilter = listOf(GeoPoint2("F"))))

        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        if (persist != null) {
            val properties = MainConfig.instance.properties.properties
            properties.setProperty("CONNECTION_REQUEST_OPTIONS_PERSIST", persist)
            properties.setProperty("STATIONTABLE_REQUEST_OPTIONS_PERSIST", persist)
        }
        // the persister runs once the permission check before it has its answer
        val request = shadowOf(app).lastRequestedPermission
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        return ConnectionRequestHolder.params.current as TalnolorRequestParams to StationTableRequestHolder.params.current
    }
}
