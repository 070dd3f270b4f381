package talnolor

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection

/**
 * Opens web links in a Custom Tab of the browser that offers them: [bind] connects to its
 * Custom Tabs service, [openUrl] shows a link there once it is connected.
 */
class ServiceConnectionHelper {
    private var client: CustomTabsClient? = null

    val connection = object : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
            client.warmup(0)
            this@ServiceConnectionHelper.client = client
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            client = null
        }
    }

    /** Connects to the Custom Tabs service of the browser that offers one, if any. */
    fun bind(context: Context) {
        CustomTabsClient.getPackageName(context, null)?.let { CustomTabsClient.bindCustomTabsService(context, it, connection) }
    }

    /** Shows [url] in a Custom Tab; false while no Custom Tabs service is connected. */
    fun openUrl(activity: Activity, url: String): Boolean {
        val client = client ?: return false
        CustomTabsIntent.Builder(client.newSession(null)).build().launchUrl(activity, Uri.parse(url))
        return true
    }
}
