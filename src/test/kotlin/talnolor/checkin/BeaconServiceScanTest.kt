/*
 * Tests BeaconServiceScanner, which scans for devices advertising a given service UUID and reports
 * what it heard once per period through the callback into reports. Time moves by idling the main
 * looper three seconds per period, matching the 3 given at construction. Each period yields one
 * Set of BeaconService, or ScanError when the permission is refused. Results may come through
 * onScanResult or onBatchScanResults, and repeated advertisements from one address count once.
 */
package talnolor.checkin

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import net.belteria.common.util.BeaconService
import net.belteria.common.util.BeaconServiceScanner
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
import talnolor.ScanError
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BeaconServiceScanTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val service = "0000FEAA-0000-1000-8000-00805F9B34FB"
    /**
     * Holds what the scanner hands on, in order: sets of devices, or ScanError.
     */
    private val reports = mutableListOf<Any>()
    /**
     * The 3 matches the three-second steps by which the tests advance the looper.
     */
    private val scanner = BeaconServiceScanner(listOf(service), ContextHolder(app), 3) { reports += it }
    private val adapter get() = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val leScanner get() = shadowOf(adapter.bluetoothLeScanner)
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun advertisement(address: String, name: String, rssi: Int): ScanResult {
        // Flags, complete name, and manufacturer data 0x0059 with two bytes.
        val bytes = byteArrayOf(2, 0x01, 0x06, (name.length + 1).toByte(), 0x09) + name.toByteArray() + byteArrayOf(5, 0xFF.toByte(), 0x59, 0x00, 0x0A, 0x0B)
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes", ClassParameter.from(ByteArray::class.java, bytes))
        return ScanResult(adapter.getRemoteDevice(address), record, rssi, 0L)
    }

    /** checkin-20: devices of the service heard in a scan period are handed on together, each once, and the scan stops on request. */
    @Test
    fun devicesReportedEachPeriod() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        scanner.scanLeDevice(true)
        looper.idle()
        // The filter carries the service UUID, which UUID.toString writes in lower case.
        assertEquals(service.lowercase(), leScanner.activeScans.single().scanFilters().single().serviceUuid.toString())
        val callback = leScanner.scanCallbacks.single()
        callback.onScanResult(0, advertisement("00:11:22:33:44:55", "Gate 1", -60))
        // The same address again with a different RSSI must still count as one device.
        callback.onScanResult(0, advertisement("00:11:22:33:44:55", "Gate 1", -58))
        // A batch result joins the same period as the single results before it.
        callback.onBatchScanResults(mutableListOf(advertisement("66:77:88:99:AA:BB", "Gate 2", -70)))
        // Advancing three seconds ends the first period and makes its report arrive.
        looper.idleFor(Duration.ofSeconds(3))
        val devices = reports.single() as Set<*>
        // Here a BeaconService's uuid holds the device address.
        assertEquals(setOf("00:11:22:33:44:55" to "Gate 1", "66:77:88:99:AA:BB" to "Gate 2"), devices.map { (it as BeaconService).uuid to it.name }.toSet())
        val gate = devices.first { (it as BeaconService).name == "Gate 2" } as BeaconService
        // The reported bytes start with the company id, low byte first, followed by the two data
        // bytes.
        assertEquals(listOf<Byte>(0x59, 0x00, 0x0A, 0x0B), gate.advertisementData!!.byteArray!!.toList())
        // Gate 2 was heard once, and calculateRssi gives that single -70.
        assertEquals(-70, gate.calculateRssi)
        // The next period hears nothing new: an empty set.
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(emptySet<Any>(), reports[1])
        scanner.scanLeDevice(false)
        // Six more seconds, two periods' worth, pass after stopping, and no third report may
        // appear.
        looper.idleFor(Duration.ofSeconds(6))
        assertEquals(2, reports.size)
        assertTrue(leScanner.scanCallbacks.isEmpty())
    }

    /** checkin-20: a refused BLUETOOTH_SCAN starts no scan and reports ScanError. */
    @Test
    fun refusedPermissionReportsScanError() {
        // With the permission denied up front, the scanner has to ask through
        // RequestPermissionActivity.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        scanner.scanLeDevice(true)
        looper.idle()
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(RequestPermissionActivity::class.java, intent).create().get()
        // Answers with the request code taken from the intent, as the system would.
        activity.onRequestPermissionsResult(intent.getIntExtra("RequestCode", 0), arrayOf(Manifest.permission.BLUETOOTH_SCAN), intArrayOf(PackageManager.PERMISSION_DENIED))
        looper.idle()
        // The refusal yields ScanError alone, with no device set before it.
        assertEquals(listOf<Any>(ScanError), reports)
        assertTrue(leScanner.activeScans.isEmpty())
    }

    /** A device of the service that sends no manufacturer data is handed on too, without manufacturer bytes. */
    @Test
    fun deviceWithoutManufacturerDataReported() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        scanner.scanLeDevice(true)
        looper.idle()
        // Flags and complete name only: the record's manufacturer data is an empty SparseArray.
        val bytes = byteArrayOf(2, 0x01, 0x06, 7, 0x09) + "Gate 3".toByteArray()
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes", ClassParameter.from(ByteArray::class.java, bytes))
        leScanner.scanCallbacks.single().onScanResult(0, ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"), record, -65, 0L))
        looper.idleFor(Duration.ofSeconds(3))
        val device = (reports.single() as Set<*>).single() as BeaconService
        assertEquals("Gate 3", device.name)
        // advertisementData itself is present; only its byteArray is null.
        assertEquals(null, device.advertisementData!!.byteArray)
    }
}
