/*
 * Checks that the flow from runBeaconScanFlow registers one BLE scan callback, turns iBeacon
 * results into a snapshot that holds each beacon once, and unregisters the callback after the
 * first snapshot is taken. The test collects the flow in an async job. It polls the shadow scanner
 * until the callback appears, then feeds hand-built results through that callback. The order
 * matters because results sent before the callback exists have nowhere to go.
 */
package talnolor.checkin

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.belteria.common.util.BeaconScanConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import talnolor.ContextHolder
import talnolor.runBeaconScanFlow
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds

@RunWith(RobolectricTestRunner::class)
class BeaconScanFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the adapter is looked up again on each use.
     */
    private val adapter get() = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    private fun iBeacon(id: String, major: Int, minor: Int): ScanResult {
        val u = UUID.fromString(id)
        // The 23-byte payload is 2 prefix bytes, the UUID's 16 bytes, major and minor as 2 bytes
        // each, and a 1-byte tx power of -59.
        val payload = ByteBuffer.allocate(23).put(0x02).put(0x15).putLong(u.mostSignificantBits).putLong(u.leastSignificantBits)
            .putShort(major.toShort()).putShort(minor.toShort()).put((-59).toByte()).array()
        // The length byte, 26, counts the type byte, the two company-id bytes and the 23 payload
        // bytes.
        val bytes = byteArrayOf((payload.size + 3).toByte(), 0xFF.toByte(), 0x4C, 0x00) + payload
        // parseFromBytes is not public API on ScanRecord, so it is reached through
        // ReflectionHelpers.
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(ScanRecord::class.java, "parseFromBytes", ClassParameter.from(ByteArray::class.java, bytes))
        return ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -59, 0L)
    }

    /** checkin-20: the check-in's beacon scan flow emits the beacons heard, each once, and stops the scan when its collector is done. */
    @Test
    fun flowEmitsHeardBeacons() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        val uuid = "f7826da6-4fa2-4e98-8024-bc5b71e0893e"
        val config = BeaconScanConfig(ContextHolder(app), listOf(uuid))
        // first() takes one emitted snapshot and then ends the collection, and the assertion at
        // the end relies on that to see the scan stopped.
        val snapshot = async { config.runBeaconScanFlow(300.milliseconds).first() }
        val leScanner = shadowOf(adapter.bluetoothLeScanner)
        // runBlocking runs on one thread, so the async body only makes progress while this loop
        // suspends in delay; it polls every 10 ms until the scan is registered.
        while (leScanner.scanCallbacks.isEmpty()) delay(10)
        val callback = leScanner.scanCallbacks.single()
        callback.onScanResult(0, iBeacon(uuid, 1, 7))
        // A repeat of minor 7 must not give a second entry, so the sorted minors expected below
        // are [7, 8].
        callback.onScanResult(0, iBeacon(uuid, 1, 7))
        callback.onScanResult(0, iBeacon(uuid, 1, 8))
        assertEquals(listOf(7, 8), snapshot.await().map { it.beacon.minor }.sorted())
        // An empty callback list after first() returns shows that the collector's end unregistered
        // the scan.
        assertTrue(leScanner.scanCallbacks.isEmpty())
    }
}
