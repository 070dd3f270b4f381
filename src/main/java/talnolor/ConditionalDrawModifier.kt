/*
 * Builds a composable modifier from a Modifier, a composer and a changed flag. If the feature
 * toggle is off, the visibility state is hidden, the interval is invalid or the fill counts as
 * transparent, it returns the empty Modifier and not the incoming one. Otherwise one remembered
 * DrawState is shared by a launched effect, keyed on the source key and interval, and by a
 * renderer that is chained onto the incoming modifier as a draw callback.
 */
package talnolor

import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class ConditionalDrawModifier(
    val fillStyle: FillStyle,
    val visibility: VisibilityState,
    val sourceState: SourceState,
    val scrollCallback: ScrollCallback,
) : Lambda<Any?>(3), Callback3 {
    override fun invoke(modifierArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val modifier = modifierArg as Modifier
        val composer = composerArg as ComposeContext
        (changedArg as Number).toInt()
        composer.startGroup(-84507373)
        var remembered = composer.rememberedValue()
        if (remembered === ComposeContext.Markers.EMPTY) {
            remembered = DrawState()
            composer.updateRememberedValue(remembered)
        }
        val state = remembered as DrawState
        // A solid fill holding the value 16 is treated as having no fill
        val isTransparentFill = fillStyle is SolidFill && fillStyle.color == 16L
        if (!((composer.consume(CompositionLocals.LocalFeatureToggle) as FeatureToggle).isEnabled() && visibility.isVisible() && IntervalValue.isValid(sourceState.interval) && !isTransparentFill)) {
            // Both groups must close before the early return: this empty branch group and the
            // outer group opened before the remember.
            composer.startGroup(809534830)
            composer.endGroup()
            composer.endGroup()
            return Modifier
        }
        composer.startGroup(808320157)
        val view = IntervalValue(sourceState.interval)
        val stateChanged = composer.changedInstance(state)
        var surfaceText = composer.rememberedValue()
        // The effect lambda is rebuilt whenever the DrawState instance changes, so it never keeps
        // an old state.
        if (stateChanged || surfaceText === ComposeContext.Markers.EMPTY) {
            surfaceText = DrawStateEffect(state, null)
            composer.updateRememberedValue(surfaceText)
        }
        Effects.launchedEffect(sourceState.key, view, surfaceText as Callback2, composer)

        // The bitwise or runs every changed call, where a short-circuit would skip some, so the
        // composer records the current value of each input on every pass.
        val changed = composer.changedInstance(state) or composer.changedInstance(scrollCallback) or composer.changed(sourceState) or composer.changedInstance(visibility)
        val anyChanged = composer.changed(fillStyle) or changed
        var renderer = composer.rememberedValue()
        if (anyChanged || renderer === ComposeContext.Markers.EMPTY) {
            renderer = DrawStateRenderer(state, scrollCallback, sourceState, visibility, fillStyle)
            composer.updateRememberedValue(renderer)
        }
        val result = androidx.compose.ui.draw.a.c(modifier, renderer as Callback1)
        composer.endGroup()

        composer.endGroup()
        return result
    }
}
