/*
 * Captures the arguments for scopedContent in a two-argument lambda, so that recomposition can
 * re-invoke it with the stored flags.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class ScopedContentLambda(
    @JvmField val state: ContentState,
    @JvmField val viewModel: ContentViewModel,
    @JvmField val navigator: ContentNavigator,
    @JvmField val content: ComposableBlock,
    @JvmField val flags: Int,
) : Lambda<Unit>(2), (UiComposer?, Int) -> Unit {
    public override fun invoke(
        composer: UiComposer?,
        changed: Int,
    ) {
        // The incoming changed value is ignored. Bit 0 is forced on in the stored flags before
        // they are updated.
        val changedFlags = RecomposeFlags.update(flags or 1)
        ScopedContentComposables.scopedContent(state, viewModel, navigator, content, composer, changedFlags)
    }
}
