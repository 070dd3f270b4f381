/*
 * Unsubscribes one line, but only after the service's previous unsubscribe run has finished.
 */
package talnolor

class PushLineUnsubscribeJob(private val pushLine: PushLineService, private val lineId: String) {

    suspend fun run() = pushLine.unsubscribeRunner.waitForPreviousThenRun {
        PushLineUnsubscribeRunner(pushLine, lineId).run()
    }
}
