/*
 * Receives scan results for a BeaconServiceScanner and adds each one, converted by toBeaconDevice,
 * to its devices set while holding its mutex.
 */
package net.belteria.common.util

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock

internal class LeScanCallback(val scanner: BeaconServiceScanner) : ScanCallback() {
    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        results?.let {
            // runBlocking lets the non-suspending callback wait for the coroutine mutex, blocking
            // the callback thread meanwhile.
            runBlocking {
                scanner.mutex.withLock {
                    scanner.devices.addAll(results.map(BeaconServiceScanner.Companion::toBeaconDevice))
                }
            }
        }
    }

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        result?.let {
            runBlocking {
                scanner.mutex.withLock {
                    scanner.devices.add(BeaconServiceScanner.toBeaconDevice(result))
                }
            }
        }
    }
}
