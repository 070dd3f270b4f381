/*
 * Hosts a ticket web page in a WebView. It binds a service connection on attach and unbinds it on
 * detach, enables JavaScript and popup windows, and exposes a ticketing bridge to page scripts.
 * Links that leave the home URL's host are handed to the service helper or opened externally, and
 * RedirectController state is flagged when the helper takes a popup or link. When a ticket id
 * argument is present, the entitlement is loaded in the view lifecycle scope and rendered as HTML
 * with the home URL as base.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.ticketing.EntitlementRepository
import de.talnolor.data.ticketing.EntitlementType
import de.talnolor.ticketing.web.TicketWebUtils
import de.talnolor.utils.livedata.observeNonNull
import kotlinx.coroutines.launch

class TicketWebFragment : TalnolorFragment() {
    /**
     * Bound in onAttach and unbound in onDetach, so its connection spans the whole attachment.
     */
    private val serviceConnectionHelper = ServiceConnectionHelper();
    private val webViewState = RedirectController(this);

    override fun onAttach(context: Context) {
        super.onAttach(context);
        serviceConnectionHelper.bind(context);
        attached = true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.haf_screen_ticket, container, false);
        val webView = rootView.requireViewById<WebView>(R.id.ticket_web_content);

        // JavaScript must be on for the page and the WebViewTicketing bridge, and multiple-window
        // support is what makes onCreateWindow fire for popups.
        webView.settings.javaScriptEnabled = true;
        webView.settings.setSupportMultipleWindows(true);

        webView.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                webViewState.enabled = true;
                // The helper decides whether the new window is opened, and its result tells
                // WebView whether a window was created.
                return WebWindowHelper.openNewWindow(webView, serviceConnectionHelper, isUserGesture, resultMsg);
            }
        };

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url);
                // Signals through LiveData that a page has finished loading.
                webViewState.enabledData.value = true;
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val clientConfig = TalnolorDataTypes.clientConfig;
                val homeUrl = clientConfig.getHomeUrl();
                if (homeUrl != null) {
                    val host = Uri.parse(url).getHost();
                    val homeHost = Uri.parse(homeUrl).getHost();
                    // Only a differing, non-null host is intercepted; same-host links, URLs
                    // without a host, and every URL when no home URL is configured load in the
                    // WebView as usual.
                    if (host != null && !host.equals(homeHost, ignoreCase = true)) {
                        if (!serviceConnectionHelper.openUrl(requireActivity(), url)) {
                            TicketWebUtils.openExternal(requireContext(), url);
                        } else {
                            webViewState.enabled = true;
                        }
                        // Returning true stops the WebView from loading the off-host URL itself.
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        val activity = requireActivity();
        val navigation = LifecycleScopes.provideTalnolorViewNavigation(this);
        val ticketingWebInterface = TicketingWebInterface(webView);
        WebTicketing.init();
        webView.addJavascriptInterface(
            TicketingJavascriptInterface(
                viewLifecycleOwner,
                activity,
                navigation,
                null,
                null,
                null,
                null,
                null,
                emptySet(),
                null,
                ticketingWebInterface,
                null
            ),
            "WebViewTicketing"
        );

        webViewState.attachTo(webView);
        // A redirect's result goes back to the page once (RedirectResultObserver clears it).
        val redirectObserver = RedirectResultObserver(webViewState, webView)
        webViewState.resultData.observeNonNull(viewLifecycleOwner) { redirectObserver.onChanged(it!!) }

        val args = requireArguments();
        val ticketId = args.getString("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET_ID");
        if (ticketId != null) {
            val lifecycleOwner = viewLifecycleOwner
            // The lookup runs in the view's lifecycle scope, so it is cancelled when the view is
            // destroyed.
            lifecycleOwner.lifecycleScope.launch {
                val repository = EntitlementRepository.instance;
                val entitlement = repository.getEntitlement(ticketId);
                val value = entitlement?.content?.value;
                if (entitlement != null && value != null) {
                    // Only HTML entitlements are shown in the web view
                    val htmlPageContent = value.takeIf { entitlement.metadata.entitlementObjectType == EntitlementType.HTML };
                    if (htmlPageContent != null) {
                        // Using the home URL as base lets relative links in the stored HTML
                        // resolve against the ticket site, which shouldOverrideUrlLoading then
                        // treats as same-host.
                        webView.loadDataWithBaseURL(
                            TalnolorDataTypes.clientConfig.getHomeUrl(),
                            htmlPageContent,
                            "text/html",
                            "utf-8",
                            null
                        );
                    }
                }
            }
        }

        return rootView;
    }

    override fun onDetach() {
        super.onDetach();
        // Releases the connection that the helper bound in onAttach.
        requireContext().unbindService(serviceConnectionHelper.connection);
    }
}
