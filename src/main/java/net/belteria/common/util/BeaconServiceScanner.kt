/*
 * Runs a Bluetooth LE scan filtered by service UUID and, while scanning, runs a BeaconScanJob on
 * itself every scanPeriod seconds. scanLeDevice(true) launches a main-scope coroutine that starts
 * the scan and loops on the scanning flag; on Android 12 and later it may first suspend until the
 * BLUETOOTH_SCAN grant is known. scanLeDevice(false) clears the flag and stops the scan.
 * LeScanCallback converts results with toBeaconDevice and adds them to devices under mutex.
 */
package net.belteria.common.util

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import androidx.core.content.ContextCompat
import talnolor.BeaconServiceLambda
import talnolor.ContextHolder
import talnolor.ScanError
import talnolor.BeaconScanJob
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import talnolor.ServiceScannerAdapterProvider
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.coroutines.suspendCoroutine

internal class BeaconServiceScanner(
    uuids: List<String>,
    val context: ContextHolder,
    val scanPeriod: Int,
    val update: BeaconServiceLambda,
    ) {
    /**
     * Checked by the polling loop after each delay; false ends the loop.
     */
    var scanning = false
    private val scanSettings: ScanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
        .build()

    /**
     * A string that UUID.fromString cannot parse throws here, so construction fails.
     */
    private val scanFilters =
        ArrayList<ScanFilter>(uuids.map { uuid ->
            ScanFilter.Builder()
                .setServiceUuid(ParcelUuid(UUID.fromString(uuid))).build()
        })
    val devices = HashSet<BeaconService>()

    private val scope = MainScope()
    val mutex = Mutex()

    @SuppressLint("MissingPermission")
    fun scanLeDevice(scanning: Boolean) {
        // With no adapter, both starting and stopping silently do nothing.
        val bluetoothAdapter = bluetoothAdapter ?: return

        if (scanning) {
            scope.launch {

                // Before Android 12 (API 31), scanning needs no runtime BLUETOOTH_SCAN grant.
                val permissionGranted = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    true
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val context = context.context
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.BLUETOOTH_SCAN
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Suspends until RequestPermissionActivity resumes the registered
                        // continuation with the grant result; the new-task flag is required when
                        // the context is not an Activity.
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

                if(permissionGranted) {
                    this@BeaconServiceScanner.scanning = true

                    bluetoothAdapter
                        .bluetoothLeScanner
                        ?.startScan(this@BeaconServiceScanner.scanFilters, scanSettings, scanCallback)
                    // Every scanPeriod seconds the devices heard so far are handed on and cleared.
                    while (this@BeaconServiceScanner.scanning) {
                        // scanPeriod is in seconds, so 5 gives 5000 ms; the Long operand keeps
                        // large periods from overflowing Int.
                        delay(scanPeriod * 1000L)
                        // Re-checked after waking so that a stop during the delay triggers no
                        // further job.
                        if (!this@BeaconServiceScanner.scanning) break
                        BeaconScanJob(this@BeaconServiceScanner).run()
                    }
                } else {
                    // A denial is reported through update instead of starting a scan.
                    update(ScanError)
                }
            }
        } else {
            // stopScan needs the same callback instance that startScan received.
            this@BeaconServiceScanner.scanning = false
            bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
        }
    }

    private val scanCallback: LeScanCallback = LeScanCallback(this)
    /**
     * Computed on first access; NONE mode does no locking around that first computation.
     */
    val bluetoothAdapter: BluetoothAdapter? by lazy(
        mode = LazyThreadSafetyMode.NONE,
        ServiceScannerAdapterProvider(0, this)
    )

    companion object {
        // The result is keyed by device address, with an empty name when none was advertised and
        // advertisement data only when manufacturer-specific data is present.
        fun toBeaconDevice(result: ScanResult): BeaconService {
            val id = result.device.address
            val name = result.scanRecord?.deviceName ?: ""
            val advertisementData: BeaconService.AdvertisementData? =
                if (result.scanRecord?.manufacturerSpecificData != null) {
                    val serviceUUIDs: List<ParcelUuid>? = result.scanRecord?.serviceUuids
                    // Only the first manufacturer entry is used; an empty table leaves key and
                    // manufacturer null, so the advertisement data has no bytes but keeps the
                    // service UUIDs.
                    val key = result.scanRecord?.manufacturerSpecificData?.takeIf { it.size() > 0 }?.keyAt(0)
                    val manufacturer = key?.let { result.scanRecord?.manufacturerSpecificData?.get(it) }

                    BeaconService.AdvertisementData(
                        manufacturer?.let { bytes ->
                            // Manufacturer id (low byte first) followed by the manufacturer payload
                            val manufacturerData = ByteArray(bytes.size + 2) { index ->
                                when (index) {
                                    // key is non-null here because manufacturer exists only for a
                                    // non-null key; id 0x1234 with payload [0xAA] gives [0x34,
                                    // 0x12, 0xAA].
                                    0 -> (key!! and 0xff).toByte()
                                    1 -> ((key!! shr 8) and 0xff).toByte()
                                    else -> {
                                        bytes[index - 2]
                                    }
                                }
                            }

                            manufacturerData
                        },
                        serviceUUIDs?.map { it.toString() } ?: emptyList()
                    )
                } else {
                    null
                }

            return BeaconService(id, name, advertisementData).also {
                it.calculateRssi = result.rssi
            }
        }
    }
}
