/*
 * Runs a Bluetooth LE beacon scan for the lifetime of a producer scope and feeds that scope
 * periodic lists of results. The scan needs a scanner and, on Android 12 and above, the
 * BLUETOOTH_SCAN permission; if either is missing, the scope is cancelled. ScanResultCallback
 * fills a set that ScanLoop, launched in the same scope, snapshots, sends and prunes every
 * delayMillis. awaitClose keeps the producer open until it is closed.
 */
package talnolor

import android.Manifest
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import net.belteria.common.util.BeaconScanConfig
import net.belteria.common.util.RequestPermissionActivity
import kotlin.coroutines.suspendCoroutine

class BeaconScanFlow(
    private val source: BeaconScanConfig, private val delayMillis: Long
) {
    suspend operator fun invoke(scope: ProducerScope<List<ScanResultItem>>) {

        val logger = source.logger
        // This is null when there is no Bluetooth manager or adapter, or when the adapter has no
        // scanner, as happens while Bluetooth is off.
        val scanner: BluetoothLeScanner? =
            source.bluetoothManager?.adapter?.bluetoothLeScanner

        if (scanner == null) {
            logger.e(ScanFailedNoAdapter())
            scope.cancel("No bluetooth adapter present.")
            return
        }

        // Below API 31 no runtime permission check is done here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(
                source.context.context,
                Manifest.permission.BLUETOOTH_SCAN
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // ask for permission
            val result = suspendCoroutine<Boolean> { cont ->
                val context = source.context.context
                Intent(context, RequestPermissionActivity::class.java)
                    .apply {
                        putExtra("Permissions", listOf(
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ).joinToString(separator = ","))
                        putExtra("RequestCode", RequestPermissionActivity.register(cont))
                        // This flag is needed because the activity may be started from a context
                        // that is not an activity.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    .also {
                        context.startActivity(it)
                    }
            }

            if (!result) {
                logger.e(ScanFailedMissingPermission(0))
                scope.cancel("Missing permission BLUETOOTH_SCAN")
                return
            }
        }

        // The callback writes to this set and the loop reads and prunes it; 5 is only its initial
        // capacity.
        val beacons = HashSet<ScanResultItem>(5)
        val scanCallback: ScanCallback = ScanResultCallback(source, beacons)
        val beaconFilters = source.uuids.map { uuid ->
            uuid.toBeaconScanFilter()
        }.toList()
        val settings =
            ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                .build()

        logger.log(ScanStarted(0))
        // An exception from startScan closes the flow with that error, and the loop below is not started.
        runCatching {
            scanner.startScan(beaconFilters, settings, scanCallback)
        }.onFailure {
            scope.close(it)
            return
        }

        // Launched in the producer scope, so the loop stops when that scope is cancelled.
        scope.launch { ScanLoop(delayMillis, beacons, source, scope).runScanLoop() }
        // the scan is stopped once the flow is closed
        scope.awaitClose(StopScanHandle(scanner, scanCallback))
    }
}
