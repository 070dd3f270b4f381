package talnolor

import android.app.Activity
import androidx.core.app.ActivityCompat

/**
 * Tells whether the system advises a rationale for a permission, that is whether the user has
 * denied it before.
 */
class PermissionRationaleSource(private val activity: Activity) {
    fun shouldShowRationale(permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}
