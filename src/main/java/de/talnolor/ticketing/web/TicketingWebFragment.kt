package de.talnolor.ticketing.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import talnolor.TalnolorFragment

/** A web page of the ticketing provider in a web view, such as the billing page. */
class TicketingWebFragment : TalnolorFragment() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            loadUrl(requireArguments().getString(URL)!!)
        }

    companion object {
        private const val URL = "de.talnolor.ticketing.web.URL"

        /** [title] names the page; [extras] are further arguments of the page's screen. */
        fun newInstance(url: String, title: String, trackingTag: String, extras: Bundle?) = TicketingWebFragment().apply {
            arguments = bundleOf(URL to url, "title" to title, "trackingTag" to trackingTag).apply { extras?.let(::putAll) }
        }
    }
}
