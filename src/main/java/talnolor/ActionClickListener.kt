/*
 * Click handler that acts by kind: 0 opens the app's system permission settings from a
 * PermissionScreen host, and any other value navigates a NavigatingScreen host to TrainSearch.
 */
package talnolor

import android.view.View
import de.talnolor.app.menu.navigationactions.TrainSearch
import de.talnolor.utils.AppUtils

class ActionClickListener(
    @JvmField val host: androidx.fragment.app.Fragment,
    @JvmField val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> AppUtils.openSystemPermissionSettingsForApp((this.host as PermissionScreen).requireContext())
            else -> LifecycleScopes.navigator(host as NavigatingScreen).navigate(TrainSearch)
        }
    }
}
