package talnolor

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import net.belteria.common.util.BeaconServiceScanner

/** What a [BeaconServiceScanner] reports: the devices of a scan period, or [ScanError]. */
typealias BeaconServiceLambda = (Any) -> Unit

/** Reported when the scan can't run because BLUETOOTH_SCAN was refused. */
object ScanError

/** The device's Bluetooth adapter for a [BeaconServiceScanner]; null without Bluetooth. */
internal class ServiceScannerAdapterProvider(private val kind: Int, private val scanner: BeaconServiceScanner) : () -> BluetoothAdapter? {
    override fun invoke(): BluetoothAdapter? =
        (scanner.context.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
}
