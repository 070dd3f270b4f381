/*
 * Shows a ticketing web page at the URL from the fragment's arguments, with a horizontal progress
 * bar over its top. onAttach binds the service helper and builds the chrome client, which the web
 * view created in onCreateView then uses; the fragment lifecycle runs onAttach first, so the
 * lateinit client exists before any view. onDetach unbinds the same connection. The location
 * permission launcher hands its results to the geolocation handler that the chrome client also
 * holds.
 */
package de.talnolor.ticketing.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import talnolor.GeolocationHandler
import talnolor.LifecycleState
import talnolor.ServiceConnectionHelper
import talnolor.TalnolorFragment
import talnolor.TalnolorWebChromeClient

/**
 * A web page of the ticketing provider in a web view, such as the billing page, with its loading
 * progress; its windows, location prompts and file inputs go through TalnolorWebChromeClient.
 */
class TicketingWebFragment : TalnolorFragment() {
    /**
     * Bound in onAttach and unbound in onDetach; the chrome client gets this same helper.
     */
    private val serviceConnectionHelper = ServiceConnectionHelper()

    private val geolocationHandler = GeolocationHandler()

    /**
     * Registered while the fragment is constructed, because result launchers must be registered
     * before the fragment starts.
     */
    private val locationPermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), geolocationHandler::onPermissionsResult)

    private lateinit var chromeClient: TalnolorWebChromeClient

    /** The page's web view. */
    var webView: WebView? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        serviceConnectionHelper.bind(context)
        chromeClient = TalnolorWebChromeClient(this, serviceConnectionHelper, context, LifecycleState(lifecycleScope), geolocationHandler, locationPermissions,
            object : TalnolorWebChromeClient.WebChromeCallback() {
                override fun onProgressChanged2(progress: Int) {
                    // view is null once the view is destroyed, so late progress reports are
                    // dropped. Example: 40 shows the bar at 40 of 100; 100 hides it.
                    view?.findViewById<ProgressBar>(PROGRESS)?.let {
                        it.progress = progress
                        it.visibility = if (progress < 100) View.VISIBLE else View.GONE
                    }
                }
            })
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            val page = WebView(inflater.context).apply {
                settings.javaScriptEnabled = true
                settings.setSupportMultipleWindows(true)
                webViewClient = WebViewClient()
                webChromeClient = chromeClient
                // The URL argument must be set, as newInstance does; without it this line throws.
                loadUrl(requireArguments().getString(URL)!!)
            }
            webView = page
            addView(page)
            // Added after the web view, so the FrameLayout draws the bar over the page.
            addView(ProgressBar(inflater.context, null, android.R.attr.progressBarStyleHorizontal).apply { id = PROGRESS; max = 100 }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }

    override fun onDestroyView() {
        // Drops the reference so the web view is not kept past its view's life; webView reads null
        // until the next onCreateView.
        webView = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        requireContext().unbindService(serviceConnectionHelper.connection)
    }

    companion object {
        private const val URL = "de.talnolor.ticketing.web.URL"

        /**
         * Generated once per process, so it cannot clash with resource ids.
         */
        private val PROGRESS = View.generateViewId()

        /** [title] names the page; [extras] are further arguments of the page's screen. */
        fun newInstance(url: String, title: String, trackingTag: String, extras: Bundle?) = TicketingWebFragment().apply {
            // extras are put last, so any key in extras equal to the URL key, "title" or
            // "trackingTag" overrides that value.
            arguments = bundleOf(URL to url, "title" to title, "trackingTag" to trackingTag).apply { extras?.let(::putAll) }
        }
    }
}
