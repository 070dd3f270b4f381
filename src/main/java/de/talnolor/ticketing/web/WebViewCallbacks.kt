package de.talnolor.ticketing.web

import android.webkit.WebView
import org.json.JSONObject

/**
 * The ticket page's callback channel: the app answers the page's requests (such as a redirect's
 * result) by calling the page's handler `WebViewTicketingCallback(name, error, data)`, where the
 * page has one.
 */
object WebViewCallbacks {
    fun send(webView: WebView, name: String, error: Boolean, data: JSONObject?) {
        val call = "window.WebViewTicketingCallback && window.WebViewTicketingCallback(${JSONObject.quote(name)}, $error, ${data ?: "null"})"
        webView.evaluateJavascript(call, null)
    }
}
