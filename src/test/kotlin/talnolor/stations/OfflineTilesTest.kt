/*
 * Checks that launching the activity downloads the tile archive named by "offlinetiles.url" into
 * the app's files directory. The test waits until OfflineTilesUpdater.progress reports all bytes
 * received. The stored file must then match, byte for byte, the archive file the server hands out.
 */
package talnolor.stations

import android.content.pm.PackageManager
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.files.MapFilesStandIn
import talnolor.OfflineTilesUpdater
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OfflineTilesTest {
    /**
     * The URL property is set inside the test, not here, because it needs the server's URL plus
     * the archive path.
     */
    private val server = MapFilesStandIn().start()

    @After
    fun stop() {
        System.clearProperty("offlinetiles.url")
        server.stop()
    }

    /** stations-maps-11: at the start the offline tile archive is downloaded into the app's files, its progress kept. */
    @Test
    fun archiveDownloadedAtStart() {
        // This must be set before the activity is built, since the download starts during its
        // launch.
        System.setProperty("offlinetiles.url", server.url + "/tiles/offline-tiles.zip")
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        // the start's permission request (PermissionCheckTask) is answered before the later workers run
        shadowOf(activity).lastRequestedPermission?.let { request ->
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        // The path is relative, so it resolves against the working directory of the test run.
        val served = File("stubs/map-files-server/data/tiles/offline-tiles.zip").readBytes()
        // The test polls until the received count equals the archive's size. It then checks the
        // total and the bytes written.
        idleUntil { OfflineTilesUpdater.progress.received == served.size.toLong() }
        assertEquals(served.size.toLong(), OfflineTilesUpdater.progress.total)
        assertArrayEquals(served, File(activity.filesDir, OfflineTilesUpdater.FILE).readBytes())
    }
}
