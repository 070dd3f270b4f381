package talnolor

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat

class ContactsPermissionLauncher<I, O>(
    val launcher: ActivityResultLauncher<I>,
    val callerContract: ActivityResultContract<I, O>  // wrapped contract
) : ActivityResultLauncher<Unit>() {

    val permission: String = Manifest.permission.READ_CONTACTS
    /**
     * Reading value on the lazy at once builds the state during construction.
     */
    private val permissionState: ContactsPermissionState = lazy {
        ContactsPermissionState(this)
    }.value

    override val contract: ActivityResultContract<Unit, *>
        get() = permissionState

    // Launches the wrapped launcher with the fixed permission as its input.
    @Suppress("UNCHECKED_CAST")
    override fun launch(input: Unit, options: ActivityOptionsCompat?) {
        // The cast is unchecked, so this works only when the wrapped launcher expects a permission
        // String.
        launcher.launch(permission as I, options)
    }

    override fun unregister() {
        launcher.unregister()
    }
}
