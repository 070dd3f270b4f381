package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import java.io.IOException

/**
 * Sends the server-info request to the HCI server and keeps its server info in
 * ConfigStore.serverInfo. The HCI URL is config key HCI_URL; the system property hci.url
 * overrides it, and a stored HCI variant (ForcedBaseUrlLoader) overrides both.
 */
object ServerInfoRequester {

    /** Succeeds with the ServerInfoResult, or with null when the answer holds no server info. */
    suspend fun requestServerInfo(context: Context, config: ServerInfoRequestConfig): Result<Any?> = runCatching {
        val url = ForcedBaseUrlLoader(context) ?: System.getProperty("hci.url") ?: MainConfig.instance.properties.getString("HCI_URL", null)
            ?: throw IOException("no HCI URL configured")
        val lang = context.resources.configuration.locales[0].language
        val result = ServerInfoFetcher(HciClientConfig(url)).fetchServerInfo(ServerInfoRequestParams(lang))
        result?.let { ConfigStore.serverInfo = it.serverInfo }
        result
    }
}
