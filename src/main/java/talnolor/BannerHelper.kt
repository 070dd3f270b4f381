package talnolor

import android.app.Activity
import android.view.View
import de.talnolor.android.R

/**
 * Shows or hides the live navigation banner of an activity, if it has one (view id
 * navigation_banner).
 */
object BannerHelper {
    fun setBannerVisible(activity: Activity, visible: Boolean) {
        activity.findViewById<View>(R.id.navigation_banner)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
