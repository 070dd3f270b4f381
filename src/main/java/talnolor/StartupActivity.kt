package talnolor

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Activity that runs the startup workers when it is created.
 */
abstract class StartupActivity : ActionBarHost() {

    /**
     * Registers each worker's launcher at once, so this must be called before the activity is
     * STARTED (from onCreate), then runs the workers one after the other: a worker starts when the
     * one before it has finished.
     */
    protected fun runWorkers(workers: List<BaseWorker>) {
        workers.forEach { it.registerLauncher() }
        lifecycleScope.launch {
            workers.forEach { it.run() }
        }
    }
}
