package talnolor

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * The contract of a [ContactsPermissionLauncher]: its wrapped contract, always asked with the
 * launcher's fixed permission.
 */
class ContactsPermissionState(private val launcher: ContactsPermissionLauncher<*, *>) : ActivityResultContract<Unit, Any?>() {

    @Suppress("UNCHECKED_CAST")
    private val wrapped get() = launcher.callerContract as ActivityResultContract<Any?, Any?>

    override fun createIntent(context: Context, input: Unit): Intent = wrapped.createIntent(context, launcher.permission)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = wrapped.parseResult(resultCode, intent)
}
