package talnolor

import android.Manifest
import androidx.activity.result.ActivityResultLauncher

/**
 * Asks at app start for the location permissions that are not granted yet. Permissions the user
 * has denied before (the system advises a rationale) are not asked again at start.
 */
class PermissionRequester(
    private val launcher: ActivityResultLauncher<Array<String>>,
    private val status: PermissionStatusSource,
    private val rationale: PermissionRationaleSource,
    private val handler: PermissionResultHandler,
) {
    /**
     * @return true if a request was started; its result arrives at the launcher's callback.
     * @throws IllegalStateException if the launcher cannot start the request
     */
    fun request(): Boolean {
        val missing = PERMISSIONS.filter { !status.isGranted(it) && !rationale.shouldShowRationale(it) }
        if (missing.isEmpty()) {
            return false
        }
        launcher.launch(missing.toTypedArray())
        return true
    }

    private companion object {
        val PERMISSIONS = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
