/*
 * Runs the wrapped command, then releases the scheduler even if the command throws.
 */
package talnolor

internal class CommandRunnable(
    private val command: Runnable,
    private val scheduler: Scheduler
) : Runnable {
    override fun run() {
        try {
            command.run()
        } finally {
            scheduler.release()
        }
    }
}
