/*
 * Checks that app startup asks for fine location and that PermissionCheckTask holds up the worker
 * chain until a permission result arrives. Host runs the check followed by one worker that sets a
 * flag. The test answers the request with denials through onRequestPermissionsResult and idles the
 * looper before reading the flag.
 */
package talnolor.shell

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.BaseWorker
import talnolor.PermissionCheckTask
import talnolor.StartupActivity

/** shell-5: the startup permission request. */
@RunWith(RobolectricTestRunner::class)
class PermissionCheckTaskTest {

    @Test
    fun startingTheAppAsksForLocation() {
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the last requestPermissions call, so this reads what startup asked
        // for; the list is printed if the assertion fails.
        val asked = shadowOf(app).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.toString(), Manifest.permission.ACCESS_FINE_LOCATION in asked)
    }

    /** The startup flow waits for the user's answer; a denial also lets it go on. */
    @Test
    fun deniedAnswerReachesTheStartupFlow() {
        val app = Robolectric.buildActivity(Host::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The check has asked for permission but has no answer yet, so the next worker must not
        // have run.
        assertFalse(app.nextWorkerRan)

        val request = shadowOf(app).lastRequestedPermission
        // Replays the recorded request code and permissions with every result set to denied, one
        // result per requested permission.
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.nextWorkerRan)
    }

    /** A startup activity whose permission check is followed by one more worker. */
    class Host : StartupActivity() {
        var nextWorkerRan = false

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so that it is in effect when the base
            // activity is created.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            // The flag worker comes after PermissionCheckTask in the list, so the flag shows
            // whether the chain moved past the check.
            runWorkers(listOf(PermissionCheckTask(this), object : BaseWorker(this) {
                override suspend fun run() { nextWorkerRan = true }
            }))
        }
    }
}
