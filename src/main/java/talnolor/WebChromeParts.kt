package talnolor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Message
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope

// What TalnolorWebChromeClient hands a page's windows, location prompts and file choosers to.

/** The scope of the screen that shows the page. */
class LifecycleState(val coroutineScope: CoroutineScope)

/** A page's new window, under the name the chrome client uses for WebWindowHelper. */
object PopupWindowHandler {
    fun openWindow(view: WebView?, helper: ServiceConnectionHelper, isUserGesture: Boolean, resultMsg: Message?): Boolean =
        view != null && resultMsg != null && WebWindowHelper.openNewWindow(view, helper, isUserGesture, resultMsg)
}

/** A page's wish to know the location: allowed where the app may locate, else once the user grants it. */
class GeolocationHandler {
    private var pending: Pair<String?, GeolocationPermissions.Callback?>? = null

    fun handle(origin: String?, callback: GeolocationPermissions.Callback?, context: Context, launcher: ActivityResultLauncher<Array<String>>) {
        if (LOCATION.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            callback?.invoke(origin, true, false)
        } else {
            pending = origin to callback
            launcher.launch(LOCATION)
        }
    }

    /** The answer of the permission request that [handle] started. */
    fun onPermissionsResult(granted: Map<String, Boolean>) {
        pending?.let { (origin, callback) -> callback?.invoke(origin, granted.values.any { it }, false) }
        pending = null
    }

    private companion object {
        val LOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}

/** A page's file input: the documents the user picks, none when cancelled. */
class FileChooser(caller: ActivityResultCaller) {
    private var pending: ValueCallback<Array<Uri>>? = null

    private val launcher = caller.registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        pending?.onReceiveValue(uris.takeIf { it.isNotEmpty() }?.toTypedArray())
        pending = null
    }

    fun show(webView: WebView, callback: ValueCallback<Array<Uri>>, params: WebChromeClient.FileChooserParams) {
        // an earlier chooser that got no answer is cancelled
        pending?.onReceiveValue(null)
        pending = callback
        launcher.launch(params.acceptTypes.filter { it.isNotBlank() }.ifEmpty { listOf("*/*") }.toTypedArray())
    }
}
