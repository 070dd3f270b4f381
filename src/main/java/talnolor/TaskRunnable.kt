/*
 * Runs one of two jobs on target, chosen by kind. Kind 0 syncs a ConnectionState and posts a
 * UiRunnable of kind 1 to the UI thread; any other kind starts a SubscribeFragment's push
 * subscription.
 */
package talnolor

import de.talnolor.utils.AppUtils
import kotlinx.coroutines.runBlocking

class TaskRunnable(
    val kind: Int,
    val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Each branch casts target, so a target of the wrong type for its kind throws.
                target as ConnectionState
                val connection = target.connection

                // runBlocking holds this thread until the sync ends. With no connection the sync
                // is skipped, but the reset still runs.
                if (connection != null) runBlocking {
                    ConnectionSyncTask(
                        target.appContext,
                        connection
                    ).run()
                }

                synchronized(target) {
                    target.reset()
                    target.done = true
                    target.running = false

                    AppUtils.runOnUiThread(
                        UiRunnable(
                            1,
                            target
                        )
                    )
                }
            }
            else -> {
                target as SubscribeFragment

                if (target.button != null) {
                    target.button!!.isEnabled = false
                }

                target.pushTask.subscribe(target.requireContext())
            }
        }
    }
}
