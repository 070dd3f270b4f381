/*
 * Scan callback that converts each result, logs it and stores it in the set it shares with
 * ScanLoop. Scan failures are only logged with their error code.
 */
package talnolor

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import net.belteria.common.util.BeaconScanConfig

class ScanResultCallback(
    private val source: BeaconScanConfig,
    private val set: HashSet<ScanResultItem>
) : ScanCallback() {

    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        // A null result is dropped before it is logged.
        val item: ScanResultItem = result?.asScanResultItem() ?: return
        source.logger.log(ScanResultLog(0, item))
        // replace an equal entry so the set holds the latest result
        set.remove(item)
        set.add(item)
    }

    override fun onBatchScanResults(results: MutableList<ScanResult>?) {

    }

    override fun onScanFailed(errorCode: Int) {
        source.logger.e(ScanFailedLog(errorCode))
    }
}
