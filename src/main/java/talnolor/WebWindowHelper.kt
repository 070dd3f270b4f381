package talnolor

import android.app.Activity
import android.os.Message
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import de.talnolor.ticketing.web.TicketWebUtils

/** A page's new window (target=_blank, window.open) opened outside the web view. */
object WebWindowHelper {

    /**
     * Gives the page a window that loads nothing itself: its first link goes to a Custom Tab, else
     * outside the app. Only a window the user asked for is opened.
     */
    fun openNewWindow(webView: WebView, helper: ServiceConnectionHelper, isUserGesture: Boolean, resultMsg: Message): Boolean {
        if (!isUserGesture) return false
        val window = WebView(webView.context)
        window.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                val activity = webView.context as? Activity
                if (activity == null || !helper.openUrl(activity, url)) TicketWebUtils.openExternal(webView.context, url)
                view.destroy()
                return true
            }
        }
        (resultMsg.obj as WebView.WebViewTransport).webView = window
        resultMsg.sendToTarget()
        return true
    }
}
