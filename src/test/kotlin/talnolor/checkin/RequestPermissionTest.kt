/*
 * Tests the permission round trip through an activity started for the request. The code under test
 * launches that activity and suspends. The test finds the launched intent, builds the activity
 * from the intent's component, and hands it a result through onRequestPermissionsResult.
 * answerPermissionRequest covers both answers for the beacon scan, and locationPermissionRequest
 * covers the fine-location request and the case where it is already granted.
 */
package talnolor.checkin

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.belteria.common.util.BeaconScanConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.ContextHolder
import talnolor.LocationPermissions
import talnolor.runBeaconScanFlow
import kotlin.time.Duration.Companion.milliseconds

@RunWith(RobolectricTestRunner::class)
class RequestPermissionTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * async inside runBlocking shares its thread, so the polling loop's delay is what lets the
     * scan coroutine run until it has started the permission activity.
     */
    private fun answerPermissionRequest(granted: Boolean) = runBlocking {
        // The scan config gets one beacon UUID, and the flow below is run with 100 ms.
        val config = BeaconScanConfig(ContextHolder(app), listOf("f7826da6-4fa2-4e98-8024-bc5b71e0893e"))
        val scan = async { config.runBeaconScanFlow(100.milliseconds).toList() }
        var intent = shadowOf(app).nextStartedActivity
        while (intent == null) { delay(10); intent = shadowOf(app).nextStartedActivity }
        // The requested permissions arrive as one comma-joined extra, with BLUETOOTH_SCAN first.
        assertEquals("android.permission.BLUETOOTH_SCAN,android.permission.ACCESS_FINE_LOCATION", intent.getStringExtra("Permissions"))
        // The activity class is read from the intent's component, and setup drives it to the
        // resumed state with the same intent.
        val activity: Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The result array alone does not change the app's permission state, so a grant is also
        // recorded on the shadow app.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        // The request code is taken back from the intent (0 if absent), and both permissions get
        // the same result.
        activity.onRequestPermissionsResult(intent.getIntExtra("RequestCode", 0), arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(result, result))
        // Either answer must finish the activity.
        assertTrue(activity.isFinishing)
        val le = shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner)
        if (granted) {
            // A started scan shows up as a registered callback on the shadow LE scanner; the flow
            // is then cancelled rather than left running.
            withTimeout(5000) { while (le.scanCallbacks.isEmpty()) delay(10) }
            scan.cancel()
        } else {
            // A refusal ends the flow without a scan.
            runCatching { withTimeout(5000) { scan.await() } }
            assertTrue(le.scanCallbacks.isEmpty())
        }
    }

    /** checkin-11: the beacon scan asks for BLUETOOTH_SCAN through RequestPermissionActivity; the grant resumes the waiting scan. */
    @Test
    fun grantResumesTheScan() = answerPermissionRequest(true)

    /** checkin-11: a denial resumes the waiting coroutine with false and no scan starts. */
    @Test
    fun denialEndsTheScan() = answerPermissionRequest(false)

    /** checkin-11: the check-in's location permission request opens RequestPermissionActivity for fine location and returns the user's grant. */
    @Test
    fun locationPermissionRequest() = runBlocking {
        // Started with async so the test can answer the activity while the request is suspended.
        val granted = async { LocationPermissions.requestLocationPermission(ContextHolder(app)) }
        var intent = shadowOf(app).nextStartedActivity
        while (intent == null) { delay(10); intent = shadowOf(app).nextStartedActivity }
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, intent.getStringExtra("Permissions"))
        val activity: Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        activity.onRequestPermissionsResult(intent.getIntExtra("RequestCode", 0), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The deferred result must be true within 5 s of the grant.
        assertTrue(withTimeout(5000) { granted.await() })
        // Once granted, no activity is started again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Emptying the queue of started activities makes the null check below apply to the second
        // call only.
        shadowOf(app).clearNextStartedActivities()
        assertTrue(LocationPermissions.requestLocationPermission(ContextHolder(app)))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
