/*
 * Adapts ClientSetup.configure into a suspend function of Context and Connection2, wrapping the
 * parameters in ClientSetupParams.
 */
package talnolor

import android.content.Context

internal class ClientSetupReference(private val receiver: ClientSetup) : suspend (Context, Connection2) -> Unit {

    override suspend operator fun invoke(context: Context, appParameters: Connection2) =
        receiver.configure(context, ClientSetupParams(appParameters))
}
