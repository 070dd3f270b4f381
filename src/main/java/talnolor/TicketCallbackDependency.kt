package talnolor

import android.content.Context
import android.view.View

/**
 * The app's part below the library's screens: a banner view, where the app has one to show;
 * [tag] is the tracking tag of the screen last opened from the app.
 */
open class TicketCallbackDependency(val fixedTag: String) {
    var tag: String? = null

    open fun getBannerView(context: Context): View? = null
}
