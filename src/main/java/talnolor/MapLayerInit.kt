/*
 * Map render callback that only acts once the connection state is ready. It registers the
 * renderer, listener and a result callback, then publishes the new layer to the holder, the state
 * and the callback's reference. It always returns an empty MapLayerResult.
 */
package talnolor

import kotlin.jvm.internal.Ref

class MapLayerInit(
    private val mapState: ConnectionState,
    private val layerController: MapLayerHolder,
    private val renderer: MapConfig,
    private val listener: MapListener
) : (MapRenderScope) -> MapLayerResult {
    override fun invoke(scope: MapRenderScope): MapLayerResult {
        if (mapState.isReady()) {
            val holderReference = Ref.ObjectRef<MapLayerImpl>()
            val triggerCallback = ResultCallbackLambda(
                mapState.target,
                mapState.options,
                holderReference
            )
            val controller = layerController.controller
            controller.register(renderer, listener, triggerCallback, mapState.settings)
            val result = MapLayerImpl(layerController, controller)
            layerController.currentLayer.set(result)
            // Until this assignment the reference handed to the callback holds null.
            holderReference.element = result
            mapState.activeLayer = result
        }
        return MapLayerResult()
    }
}
