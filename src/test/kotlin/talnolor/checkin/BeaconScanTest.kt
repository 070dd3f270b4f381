/*
 * Drives LeBeaconScanner through the runtime permission path and then through scan results.
 * startScanAnswering denies BLUETOOTH_SCAN so that scanLeDevice(true) opens
 * RequestPermissionActivity, and then answers that activity's request. The scanner's callback
 * appends each reported list to heard. With a grant, the test checks the scan's settings and
 * filter, feeds a batch result and stops the scan. With a refusal, it checks that no scan started
 * and that exactly one empty list was reported.
 */
package talnolor.checkin

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import net.belteria.common.util.LeBeaconScanner
import net.belteria.common.util.RequestPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import talnolor.ContextHolder
import talnolor.ScannedBeacon
import java.nio.ByteBuffer
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BeaconScanTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val uuid = "F7826DA6-4FA2-4E98-8024-BC5B71E0893E"
    /**
     * Each callback call adds one list, so heard.size counts the reports.
     */
    private val heard = mutableListOf<List<ScannedBeacon>>()
    /**
     * The 2 given here is expected to show up as a 2000 ms report delay in the scan settings.
     */
    private val scanner = LeBeaconScanner(hashSetOf(uuid), ContextHolder(app), 2) { heard += it }
    /**
     * A getter, so each read fetches the shadow of the current BLE scanner.
     */
    private val leScanner get() = shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner)

    /** Starts the scan and answers the permission screen it opens (checkin-11) with [grant]. */
    private fun startScanAnswering(grant: Boolean) {
        // Denying first makes the scanner ask for the permission instead of scanning at once.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        scanner.scanLeDevice(true)
        // Runs pending main-looper work, so anything the scanner posted there has happened before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(RequestPermissionActivity::class.java.name, intent.component!!.className)
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, intent.getStringExtra("Permissions"))
        // FLAG_ACTIVITY_NEW_TASK is needed because the scanner was given the application, not an
        // activity, to start the screen from.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val activity = Robolectric.buildActivity(RequestPermissionActivity::class.java, intent).create().get()
        // The default 0 applies only if the extra is missing; the next assertion ties the code in
        // the intent to the one the activity used for its permission request.
        val code = intent.getIntExtra("RequestCode", 0)
        assertEquals(code, shadowOf(activity).lastRequestedPermission.requestCode)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Replays the system's answer with the same request code, as if the user had chosen.
        activity.onRequestPermissionsResult(code, arrayOf(Manifest.permission.BLUETOOTH_SCAN), intArrayOf(result))
        // The activity is expected to finish itself once it has the answer.
        assertTrue(activity.isFinishing)
        // Lets the scanner's reaction to the answer run before the caller checks scans and
        // reports.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun iBeacon(id: String, major: Int, minor: Int, txPower: Int, rssi: Int): ScanResult {
        val u = UUID.fromString(id)
        // The 23-byte payload holds 2 prefix bytes, 16 UUID bytes, 2-byte major and minor, and
        // txPower as one signed byte.
        val payload = ByteBuffer.allocate(23).put(0x02).put(0x15).putLong(u.mostSignificantBits).putLong(u.leastSignificantBits)
            .putShort(major.toShort()).putShort(minor.toShort()).put(txPower.toByte()).array()
        // One advertising structure: length, type 0xFF (manufacturer data), Apple's id 0x004C low byte first.
        val bytes = byteArrayOf((payload.size + 3).toByte(), 0xFF.toByte(), 0x4C, 0x00) + payload
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes", ClassParameter.from(ByteArray::class.java, bytes))
        val device = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.getRemoteDevice("00:11:22:33:44:55")
        return ScanResult(device, record, rssi, 0L)
    }

    /** checkin-20: after BLUETOOTH_SCAN is granted the scan runs and reports the iBeacons of the UUID with their distance. */
    @Test
    fun beaconsScannedAfterGrant() {
        startScanAnswering(grant = true)
        val scan = leScanner.activeScans.single()
        // The 2 from construction appears here as 2000 ms.
        assertEquals(2000L, scan.scanSettings()!!.reportDelayMillis)
        // The filter is checked with an iBeacon of the configured UUID whose major and minor
        // differ from the ones reported below.
        assertTrue(scan.scanFilters().single().matches(iBeacon(uuid, 1, 2, -59, -59)))
        // Tx power -59 with RSSI -79 is a 20 dB drop, and the test expects a distance of 10.0
        // within 0.01 for it.
        leScanner.scanCallbacks.single().onBatchScanResults(mutableListOf(iBeacon(uuid, 7, 42, -59, -79)))
        val beacon = heard.single().single()
        // The uuid comes back in the upper-case form the scanner was given.
        assertEquals(listOf(uuid, 7, 42, ScannedBeacon.IBEACON), listOf(beacon.uuid, beacon.major, beacon.minor, beacon.type))
        assertEquals(10.0, beacon.distance, 0.01)
        // Stopping must remove the callback from the shadow scanner.
        scanner.scanLeDevice(false)
        assertTrue(leScanner.scanCallbacks.isEmpty())
    }

    /** checkin-20: a refused permission starts no scan and reports an empty result. */
    @Test
    fun refusedPermissionReportsNothing() {
        startScanAnswering(grant = false)
        assertTrue(leScanner.activeScans.isEmpty())
        // A refusal yields exactly one report, and that report is an empty list.
        assertEquals(listOf(emptyList<ScannedBeacon>()), heard)
    }
}
