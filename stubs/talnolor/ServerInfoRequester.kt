/*
 * STAND-IN for the app's HCI server-info request. The HAFAS/HCI server (and the HCI client classes
 * that talk to it) cannot be had here, so this answers as an unreachable server does: the request
 * fails and ConfigStore.serverInfo stays unset.
 */
package talnolor

import android.content.Context
import java.io.IOException

object ServerInfoRequester {
    @Suppress("UNUSED_PARAMETER")
    suspend fun requestServerInfo(context: Context, config: ServerInfoRequestConfig): Result<Any?> =
        Result.failure(IOException("HCI server not reachable (stand-in)"))
}
