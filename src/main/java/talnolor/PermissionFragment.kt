/*
 * Builds the permissions screen in code, with no layout file: a vertical column with an info text
 * above a button. The button's clicks go to PermissionSettingsClickListener, which is given this
 * fragment.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R

/**
 * Screen explaining the app's permissions (more menu entry "permissions"); its button opens the
 * system permission settings.
 */
class PermissionFragment : TalnolorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_more_permissions)
        // Builds a new column on each call and never adds it to container; the fragment manager
        // attaches the returned view.
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.haf_permissions_info) })
            addView(Button(context).apply {
                setText(R.string.haf_permissions_settings)
                // Inside apply, this is the Button, so this@PermissionFragment is needed to pass
                // the fragment.
                setOnClickListener(PermissionSettingsClickListener(this@PermissionFragment))
            })
        }
    }
}
