package talnolor

import android.content.Context

/**
 * A piece of work the StartupActivity runs when the app starts.
 */
abstract class BaseWorker(val actionBarHost: ActionBarHost?) {

    val activity: ActionBarHost
        get() = actionBarHost!!

    val baseContext: Context
        get() = activity.baseContext

    /** Registers activity-result launchers; called before the host is STARTED. */
    open fun registerLauncher() {}

    /** The work; the next worker starts when this returns. */
    open suspend fun run() {}
}
