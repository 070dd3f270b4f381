package talnolor

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Context
import net.belteria.common.util.LeBeaconScanner
import java.nio.ByteBuffer
import java.util.UUID
import kotlin.math.pow

/** An iBeacon heard in a scan: its ids and the distance estimated from its signal, in metres. */
data class ScannedBeacon(val uuid: String, val major: Int, val minor: Int, val type: String, val distance: Double) {
    companion object {
        const val IBEACON = "iBeacon"
        private const val APPLE = 0x004C

        /** The iBeacon in [result]'s advertisement (Apple data 0x02 0x15, UUID, major, minor, power), or null. */
        fun from(result: ScanResult): ScannedBeacon? {
            val data = result.scanRecord?.getManufacturerSpecificData(APPLE) ?: return null
            if (data.size < 23 || data[0] != 0x02.toByte() || data[1] != 0x15.toByte()) return null
            val buffer = ByteBuffer.wrap(data, 2, 21)
            val uuid = UUID(buffer.long, buffer.long).toString().uppercase()
            val major = buffer.short.toInt() and 0xffff
            val minor = buffer.short.toInt() and 0xffff
            val txPower = buffer.get().toInt()
            // Log-distance path loss with exponent 2: the measured power is the level at 1 m.
            val distance = 10.0.pow((txPower - result.rssi) / 20.0)
            return ScannedBeacon(uuid, major, minor, IBEACON, distance)
        }
    }
}

/** Hands each batch of results of a [LeBeaconScanner] scan on as the iBeacons they hold. */
class BeaconScanCallback(private val scanner: LeBeaconScanner) : ScanCallback() {
    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        scanner.update(results.orEmpty().mapNotNull(ScannedBeacon::from))
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        scanner.update(listOfNotNull(result?.let(ScannedBeacon::from)))
    }
}

/** The device's Bluetooth adapter for a [LeBeaconScanner]; null without Bluetooth. */
class LeScannerAdapterProvider(private val scanner: LeBeaconScanner) : () -> BluetoothAdapter? {
    override fun invoke(): BluetoothAdapter? =
        (scanner.context.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
}

object ScanFilterFactory {
    /** A filter that lets through iBeacons of [uuid] only: Apple data 0x02 0x15 and the UUID, the rest masked. */
    fun create(uuid: String): ScanFilter {
        val id = UUID.fromString(uuid)
        val data = ByteBuffer.allocate(23).put(0x02).put(0x15).putLong(id.mostSignificantBits).putLong(id.leastSignificantBits).array()
        val mask = ByteArray(23) { if (it < 18) 0xff.toByte() else 0 }
        return ScanFilter.Builder().setManufacturerData(0x004C, data, mask).build()
    }
}
