/*
 * Handles a back press in the ticketing web fragment: it steps back in the WebView's history when
 * possible, otherwise navigates up; a null webView also leads to navigating up.
 */
package talnolor

import androidx.navigation.fragment.findNavController
import de.talnolor.ticketing.web.TicketingWebFragment

class WebBackHandler(private val webFragment: TicketingWebFragment) :
    (BackPressCallback) -> Unit {
    override fun invoke(callback: BackPressCallback) {
        if (webFragment.webView?.canGoBack() == true) {
            webFragment.webView?.goBack()
        } else {
            webFragment.findNavController().navigateUp()
        }
    }
}

/** The back callback that WebBackHandler is handed: AndroidX's. */
typealias BackPressCallback = androidx.activity.OnBackPressedCallback
