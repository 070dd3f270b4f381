/*
 * Passes redirect results to page script in the WebView. A success sends its params as JSON with
 * the flag false, and any other result sends true with no data. The view model's resultData is
 * then reset to null.
 */
package talnolor

import android.webkit.WebView
import de.talnolor.ticketing.web.WebViewCallbacks
import org.json.JSONObject

class RedirectResultObserver(val viewModel: RedirectController, val webView: WebView) :
    Observer<RedirectController.RedirectResult> {
    override fun onChanged(redirectResult: RedirectController.RedirectResult) {
        if (redirectResult is RedirectController.RedirectResult.Success) {
            val params = redirectResult.params
            WebViewCallbacks.send(
                webView,
                "redirectResult",
                false,
                if (params != null) JSONObject(params) else null
            )

        } else {
            WebViewCallbacks.send(webView, "redirectResult", true, null)
        }

        viewModel.resultData.value = null
    }
}
