package talnolor

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import net.belteria.common.util.BeaconScanConfig
import kotlin.time.Duration

/**
 * An iBeacon heard by [BeaconScanFlow] at [timestamp] (ms). Equal when uuid, major and minor are,
 * so a newer sighting of the same beacon replaces the older one in a set.
 */
class ScanResultItem(val beacon: ScannedBeacon, val timestamp: Long) {
    override fun equals(other: Any?) = other is ScanResultItem && other.beacon.uuid == beacon.uuid && other.beacon.major == beacon.major && other.beacon.minor == beacon.minor

    override fun hashCode() = (beacon.uuid.hashCode() * 31 + beacon.major) * 31 + beacon.minor

    override fun toString() = "ScanResultItem(${beacon.uuid}, ${beacon.major}, ${beacon.minor}, ${"%.1f".format(beacon.distance)} m, $timestamp)"

    companion object {
        /** How long a beacon counts as present after it was last heard. */
        const val MAX_AGE_MILLIS = 10_000L
    }
}

fun ScanResult.asScanResultItem(): ScanResultItem? = ScannedBeacon.from(this)?.let { ScanResultItem(it, currentTimestamp()) }

fun String.toBeaconScanFilter() = ScanFilterFactory.create(this)

fun currentTimestamp(): Long = System.currentTimeMillis()

/** The beacons heard around the device, a snapshot every [delay] while collected; see [BeaconScanFlow]. */
fun BeaconScanConfig.runBeaconScanFlow(delay: Duration): Flow<List<ScanResultItem>> = channelFlow {
    BeaconScanFlow(this@runBeaconScanFlow, delay.inWholeMilliseconds)(this)
}

/** Drops (true) the items heard longer than [ScanResultItem.MAX_AGE_MILLIS] before [now]. */
class TimestampFilter(private val kind: Int, private val now: Long) : (ScanResultItem) -> Boolean {
    override fun invoke(item: ScanResultItem) = now - item.timestamp > ScanResultItem.MAX_AGE_MILLIS
}

/** Stops the scan when the flow of [BeaconScanFlow] closes. */
class StopScanHandle(private val scanner: BluetoothLeScanner, private val callback: ScanCallback) : () -> Unit {
    @Suppress("MissingPermission")
    override fun invoke() {
        runCatching { scanner.stopScan(callback) }
    }
}

class ScanStarted(private val kind: Int) : () -> Any? {
    override fun invoke() = "Beacon scan started"
}

class ScanFailedNoAdapter : () -> Any? {
    override fun invoke() = "No bluetooth adapter present."
}

class ScanFailedMissingPermission(private val kind: Int) : () -> Any? {
    override fun invoke() = "Missing permission BLUETOOTH_SCAN"
}

class ScanResultLog(private val kind: Int, private val item: ScanResultItem) : () -> Any? {
    override fun invoke() = "onScanResult() => $item"
}

class ScanFailedLog(private val errorCode: Int) : () -> Any? {
    override fun invoke() = "onScanFailed() => $errorCode"
}
