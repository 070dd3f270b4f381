/*
 * Asks for when-in-use location permission and suspends until the answer arrives. If the
 * permission is already held, it returns true at once. Otherwise it starts
 * RequestPermissionActivity with the fine-location permission and a request code obtained by
 * registering the continuation, and it stays suspended until that continuation is resumed.
 */
package talnolor

import android.Manifest
import android.content.Intent
import kotlin.coroutines.suspendCoroutine
import net.belteria.common.util.RequestPermissionActivity

internal object LocationPermissions {

    @Suppress("ComplexCondition")
    fun String.containsLetter() = any {
        it.code >= 128 || it.isLetter()
    }

    /**
     * Request the user for location permissions
     *
     * @return true if user granted the permission
     */
    suspend fun requestLocationPermission(contextHolder: ContextHolder): Boolean {
        val hasPermission = net.belteria.common.util.LocationPermissions.hasLocationPermission(contextHolder, PermissionLevel.WHEN_IN_USE)
        net.belteria.common.util.LocationPermissions.Permissions.log { "location permission granted: $hasPermission" }
        // When hasPermission is true, no activity is started.
        return if (hasPermission) {
            true
        } else {
            suspendCoroutine { cont ->
                val intent = Intent(contextHolder.context, RequestPermissionActivity::class.java).apply {
                    putExtra("Permissions", Manifest.permission.ACCESS_FINE_LOCATION)
                    putExtra(
                        "RequestCode",
                        RequestPermissionActivity.register(cont)
                    )
                    // Starting an activity from a context that is not an activity requires a new
                    // task.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                contextHolder.context.startActivity(intent)
            }
        }
    }
}
