/*
 * On click, opens the system permission settings for this app, which needs the fragment to be
 * attached to a context.
 */
package talnolor

import android.content.Context
import android.view.View

import de.talnolor.utils.AppUtils

internal class PermissionSettingsClickListener(val fragment: PermissionFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val context: Context = fragment.requireContext()
        AppUtils.openSystemPermissionSettingsForApp(context)
    }
}
