package talnolor

import android.content.Context

/** What a client is set up with: the app's parameters. */
class ClientSetupParams(val appParameters: Connection2)

/** Sets a client up in [Context] with its parameters. */
fun interface ClientSetup {
    suspend fun configure(context: Context, params: ClientSetupParams)
}
