/*
 * Every delayMillis, sends a snapshot list of the shared result set to the output, then removes
 * the entries TimestampFilter matches at the current time. The loop only ends when its coroutine
 * is cancelled or send throws.
 */
package talnolor

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import net.belteria.common.util.BeaconScanConfig

class ScanLoop(
    private val delayMillis: Long,
    private val set: HashSet<ScanResultItem>,
    private val source: BeaconScanConfig,
    private val output: ProducerScope<List<ScanResultItem>>
) {
    suspend fun runScanLoop() {
        while (true) {
            delay(delayMillis)
            val list = set.toList()
            source.logger.log(SendLogMessage(list))
            output.send(list)
            // prune entries relative to the current time
            val now = currentTimestamp()
            set.removeIf(TimestampFilter(0, now)::invoke)
        }
    }
}
