/*
 * Asks ContextCompat.checkSelfPermission about the held context.
 */
package talnolor

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Tells whether a runtime permission is granted.
 */
class PermissionStatusSource(private val context: Context) {
    /**
     * Any answer other than PERMISSION_GRANTED, such as PERMISSION_DENIED, gives false.
     */
    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
