package talnolor

import android.content.Context

/**
 * Sends the server-info request to the HCI server and keeps its server info in
 * ConfigStore.serverInfo, at the URL of HciConfigurationProvider.
 */
object ServerInfoRequester {

    /** Succeeds with the ServerInfoResult, or with null when the answer holds no server info. */
    suspend fun requestServerInfo(context: Context, config: ServerInfoRequestConfig): Result<Any?> = runCatching {
        val lang = context.resources.configuration.locales[0].language
        val result = ServerInfoFetcher(HciConfigurationProvider.getConfiguration(context)).fetchServerInfo(ServerInfoRequestParams(lang))
        result?.let { ConfigStore.serverInfo = it.serverInfo }
        result
    }.onFailure { if (it is kotlinx.coroutines.CancellationException) throw it } // a start dropped with its activity is no failure
}
