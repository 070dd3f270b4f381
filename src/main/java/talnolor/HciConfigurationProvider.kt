package talnolor

import android.content.Context
import android.net.ConnectivityManager
import de.talnolor.app.MainConfig
import kotlinx.coroutines.runBlocking

/**
 * The HCI client settings of the app: the URL is config key HCI_URL; the system property hci.url
 * overrides it, and a stored HCI variant (ForcedBaseUrlLoader) overrides both; empty when none is set.
 */
object HciConfigurationProvider {

    fun getConfiguration(context: Context): HciClientConfig {
        val url = runBlocking { ForcedBaseUrlLoader(context) } ?: System.getProperty("hci.url") ?: MainConfig.instance.properties.getString("HCI_URL", null)
            ?: ""
        return HciClientConfig(url, connectivity = context.getSystemService(ConnectivityManager::class.java))
    }
}
