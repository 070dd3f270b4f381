/*
 * Copies the holder's current alpha value into the layer scope on each invoke.
 */
package talnolor

class GraphicsLayerBlock(private val state: FadeAnimation.AlphaHolder) : Function1<LayerScope, Unit> {
    override fun invoke(scope: LayerScope) {
        scope.alpha = state.alpha.value
    }
}
