package talnolor

import android.webkit.CookieManager
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

/**
 * The ticket page's bridge to the app, which page scripts reach as "WebViewTicketing". What the
 * pages call on it is not in the tree, so it offers them no calls; the screen passes its parts
 * (the parts it has no use for here as null).
 */
class TicketingJavascriptInterface(
    val lifecycleOwner: LifecycleOwner,
    val activity: FragmentActivity,
    val navigation: ScreenNavigation,
    purchase: Any?,
    login: Any?,
    tickets: Any?,
    payment: Any?,
    location: Any?,
    features: Set<Any>,
    tracking: Any?,
    val webInterface: TicketingWebInterface,
    callback: Any?,
)

/** The app's side towards the ticket page in [webView]. */
class TicketingWebInterface(val webView: WebView)

object WebTicketing {
    /** The ticket pages keep their session in cookies. */
    fun init() = CookieManager.getInstance().setAcceptCookie(true)
}
