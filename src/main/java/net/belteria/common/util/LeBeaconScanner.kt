/*
 * Starts and stops a Bluetooth LE scan filtered by the given UUIDs, with results batched every
 * scanPeriod seconds and delivered to BeaconScanCallback. Starting runs on the main scope and, on
 * Android 12 and later, may suspend until RequestPermissionActivity reports whether BLUETOOTH_SCAN
 * was granted; a denial is passed to update as an empty list. Unlike BeaconServiceScanner, it
 * keeps no running flag or polling loop.
 */
package net.belteria.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import talnolor.BeaconScanCallback
import talnolor.ContextHolder
import talnolor.LeScannerAdapterProvider
import talnolor.ScanFilterFactory
import talnolor.ScannedBeacon
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class LeBeaconScanner(
    val uuids: HashSet<String>,
    val context: ContextHolder,
    val scanPeriod: Int,
    val update: (List<ScannedBeacon>) -> Any?
) {
    private val scope = MainScope()
    private val scanCallback: ScanCallback = BeaconScanCallback(this)
    private val bluetoothAdapter: BluetoothAdapter? by lazy(mode = LazyThreadSafetyMode.NONE, LeScannerAdapterProvider(this))

    @SuppressLint("MissingPermission")
    fun scanLeDevice(scanning: Boolean) {
        // Without an adapter, the call does nothing for both start and stop.
        val bluetoothAdapter = bluetoothAdapter ?: return

        if (!scanning) {
            // Stopping needs the same callback instance that was passed to startScan.
            bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
        } else {
            scope.launch {
                val permissionGranted = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    true
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val context = context.context
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.BLUETOOTH_SCAN
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // RequestPermissionActivity resumes this continuation with true only when
                        // every requested permission was granted.
                        suspendCoroutine { continuation ->
                            val permissionRequestIntent =
                                Intent(context, RequestPermissionActivity::class.java)
                            permissionRequestIntent.putExtra(
                                "Permissions",
                                Manifest.permission.BLUETOOTH_SCAN
                            )
                            permissionRequestIntent.putExtra(
                                "RequestCode", RequestPermissionActivity
                                    .register(continuation)
                            )
                            permissionRequestIntent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(permissionRequestIntent)
                        }
                    } else {
                        true
                    }
                } else {
                    true
                }

                if (permissionGranted) {
                    // Filters are rebuilt from uuids on every start, so changes to the set take
                    // effect at the next start.
                    val filters = uuids.map { uuid -> ScanFilterFactory.create(uuid) }

                    // A report delay of scanPeriod seconds (10 gives 10000 ms) makes Android queue
                    // results and deliver them together through onBatchScanResults; 0 delivers
                    // each result immediately.
                    val scanSettings =
                        ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                            .setReportDelay(scanPeriod * 1000L).build()

                    bluetoothAdapter
                        .bluetoothLeScanner
                        ?.startScan(filters, scanSettings, scanCallback)
                } else {
                    update(emptyList())
                }
            }
        }
    }
}
