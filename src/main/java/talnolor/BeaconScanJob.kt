/*
 * Under the scanner's mutex, takes a duplicate-free snapshot of the collected devices, empties the
 * live collection and passes the snapshot to update.
 */
package talnolor

import kotlinx.coroutines.sync.withLock
import net.belteria.common.util.BeaconServiceScanner

internal class BeaconScanJob(
    private val scannerOwner: BeaconServiceScanner
) {
    suspend fun run() {
        scannerOwner.mutex.withLock {
            val devices = scannerOwner.devices.toSet()
            // Clearing inside the same lock means no device added by another holder of this mutex
            // can land between the copy and the clear and be lost.
            scannerOwner.devices.clear()
            scannerOwner.update(devices)
        }

    }
}
