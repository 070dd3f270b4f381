/*
 * Maps updated lines to a map config, completes any pending callback with it and then hands it to
 * the config consumer.
 */
package talnolor

import kotlin.jvm.internal.Ref

internal class ResultCallbackLambda(
    private val locationRequest: ConfigMapper,
    private val newConfig: (MapConfig) -> Unit,
    private val pendingCallback: Ref.ObjectRef<PendingCallback?>
) : (List<*>) -> Unit {
    override operator fun invoke(updatedLines: List<*>) {
        // The pending callback is read before mapping; a null element skips completion but still
        // delivers the config.
        val callback = pendingCallback.element
        val mapConfig = locationRequest.map(updatedLines)
        callback?.complete(null, mapConfig)
        newConfig(mapConfig)
    }

}
