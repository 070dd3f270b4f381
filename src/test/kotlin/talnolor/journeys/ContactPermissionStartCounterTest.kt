/*
 * Starts the app activity three times under Robolectric and reads the start counter kept as a
 * string in the "firststart" preferences. The counter must grow while the contacts permission is
 * refused and stay put once it is granted. Each start answers any pending permission request with
 * denials, then polls the main looper until the counter reaches the value expected for that start.
 */
package talnolor.journeys

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContactPermissionStartCounterTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun count() = app.getSharedPreferences("firststart", 0).getString("contacts_permission_app_start_count", null)

    private fun start(expected: String?) {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        // the start's permission request (PermissionCheckTask) is answered before the later workers run
        shadowOf(activity).lastRequestedPermission?.let { request ->
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        // Up to 200 polls, 20 ms apart, idling the main looper so background work can post its
        // result; once the value matches, the remaining iterations do nothing, and if it never
        // matches the assertion afterwards reports it.
        repeat(200) { if (count() != expected) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
    }

    /** journeys-2: each app start without the contacts permission is counted (ContactPermissionStartCounter); with it, none is. */
    @Test
    fun startsAreCountedWhileContactsAreNotAllowed() {
        start("1")
        start("2")
        assertEquals("2", count())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // With READ_CONTACTS granted, the count must stay at "2", so waiting for "3" runs all 200
        // polls (about four seconds) before the assertion.
        start("3")
        assertEquals("2", count())
    }
}
