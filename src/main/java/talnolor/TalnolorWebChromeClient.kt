/*
 * WebChromeClient that passes WebView events on to other objects. New windows go to
 * PopupWindowHandler with the external-browser helper, and geolocation prompts go to an optional
 * handler run in the lifecycle's coroutine scope. File choosers go to a FileChooser built from the
 * activity result caller, and progress and title changes go to a WebChromeCallback.
 */
package talnolor

import android.content.Context
import android.net.Uri
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.launch

class TalnolorWebChromeClient(
    activityResultCaller: ActivityResultCaller,
    private val externalBrowserManager: ServiceConnectionHelper,
    private val context: Context,
    private val lifecycle: LifecycleState,
    private val geolocationHandler: GeolocationHandler?,
    private val fileChooserLauncher: ActivityResultLauncher<Array<String>>?,
    private val callback: WebChromeCallback,
) : WebChromeClient() {
    private val fileChooser = FileChooser(activityResultCaller)

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?,
    ): Boolean = PopupWindowHandler.openWindow(view, externalBrowserManager, isUserGesture, resultMsg)

    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?,
    ) {
        // The handler runs only when both the launcher and the geolocation handler were supplied;
        // otherwise the prompt gets nothing beyond the superclass call.
        super.onGeolocationPermissionsShowPrompt(origin, callback)
        fileChooserLauncher?.let { launcher ->
            geolocationHandler?.let { handler ->
                lifecycle.coroutineScope.launch {
                    // Launched in the lifecycle's scope, so the prompt method returns before the
                    // handler finishes, and the permission callback is passed on for the handler
                    // to use.
                    handler.handle(origin, callback, context, launcher)
                }
            }
        }
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        callback.onProgressChanged2(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        callback.onTitleReceived(title)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        fileChooser.show(webView, filePathCallback, fileChooserParams)
        // Returning true tells the WebView that this client has taken over the chooser, so it
        // expects filePathCallback to be invoked later.
        return true
    }

    /**
     * Implementers must supply progress handling; onTitleReceived is an optional hook that does
     * nothing by default.
     */
    abstract class WebChromeCallback {

        abstract fun onProgressChanged2(progress: Int)

        open fun onTitleReceived(title: String?) {}
    }
}
