/*
 * Requests permissions on the main thread, then suspends run until the retry gate yields a permit.
 * registerLauncher must run before run, because the launcher is lateinit. The result callback is
 * given this task.
 */
package talnolor

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext

class PermissionCheckTask(activity: StartupActivity) : BaseWorker(activity) {

    /**
     * This has one permit that starts out acquired, so acquire suspends until a release comes,
     * either from request returning false or from other code that can reach this internal field.
     */
    internal val retryGate = Semaphore(1, 1)

    lateinit var activityResultLauncher : ActivityResultLauncher<Array<String>>

    override fun registerLauncher() {
        activityResultLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), MapResultCallback(this))

    }

    override suspend fun run() {
        withContext(Dispatchers.Main.immediate) {
            try {
                if(!PermissionRequester(activityResultLauncher, PermissionStatusSource(activity), PermissionRationaleSource(activity), PermissionResultHandler(this@PermissionCheckTask)).request()){
                    retryGate.release()
                }
            }
            catch (e: IllegalStateException) {
                // a permission request that cannot be started is ignored
            }
        }
        retryGate.acquire()
    }
}
