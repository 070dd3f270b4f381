/*
 * Draws one indicator item. The content slot is placed in a box whose scale and alpha are animated
 * by effects keyed on whether the item is selected. The box also carries a remembered
 * SelectItemLambda and semantics built from the item. Remembered values are looked up by position,
 * so the order of the rememberedValue calls must stay fixed across recompositions.
 */
package talnolor

import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class IndicatorContentLambda(
    @JvmField val item: IndicatorItem?,
    @JvmField val selectedItem: IndicatorItem?,
    @JvmField val items: ArrayList<*>?,
    @JvmField val onSelect: ItemListener<IndicatorItem>?
) : Lambda<Any?>(3), Function3Compat<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override
    fun invoke(
        o: Any?,
        o1: Any?,
        o2: Any?
    ): Any? {
        val content = o as Function2Compat<Any?, Any?, Any?>
        val composer = o1 as UiComposer
        var changed = (o2 as Number).toInt()
        // Flag for the content slot: 4 if its instance changed, 2 if not, unless the caller
        // already set bits 1 and 2.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changedInstance(content)) 4 else 2
        }
        if ((changed and 0x13) == 18 && composer.skipping()) {
            composer.skipToGroupEnd()
        } else {
            val selected = item == selectedItem
            // Example with three items: the selected item runs for 150 ms after a 75 ms delay, and
            // the others run for 75 ms with no delay; with only one item, the selected item starts
            // at once.
            val duration = if (selected) 150 else 75
            // The selected item waits for the others unless it is the only one
            val delay = if (selected && ListSupport.asList(items).size != 1) 75 else 0
            val alphaSpec = TweenSpecification<Float>(duration, delay, EasingCurves.alphaCurve)
            // The click action is rebuilt only when the item or the onSelect instance changes.
            val itemChanged = composer.changed(item)
            val clickKeysChanged = itemChanged or composer.changedInstance(onSelect)
            var clickAction = composer.rememberedValue()
            val empty = UiComposer.Companion.Empty
            if (clickKeysChanged || clickAction === empty) {
                clickAction = SelectItemLambda(item, onSelect)
                composer.updateRememberedValue(clickAction)
            }
            val onClick = clickAction as Function0Compat<Any?>
            // Created once per position: a selected item starts at alpha 0 and an unselected one
            // at 1. Later changes to selected relaunch the effect but do not reset this value.
            var alphaValue = composer.rememberedValue()
            if (alphaValue === empty) {
                alphaValue = AnimatableFactory.create(if (!selected) 1.0f else 0.0f)
                composer.updateRememberedValue(alphaValue)
            }
            val alpha = alphaValue as FloatAnimatable
            val alphaKeysChanged = composer.changedInstance(alpha) or composer.changedFlag(selected) or
                    composer.changedInstance(alphaSpec) or composer.changed(onClick)
            var alphaEffect = composer.rememberedValue()
            if (alphaKeysChanged || alphaEffect === empty) {
                alphaEffect = AlphaAnimationEffect(alpha, selected, alphaSpec, onClick, null)
                composer.updateRememberedValue(alphaEffect)
            }
            Effects.launched(composer, alphaEffect as Function2Compat<Any?, Any?, Any?>, selected)
            val alphaState = alpha.state
            val scaleSpec = TweenSpecification<Float>(duration, delay, EasingCurves.scaleCurve)
            var scaleValue = composer.rememberedValue()
            if (scaleValue === empty) {
                // Scale starts at 0.8 for a selected item and at 1.0 otherwise, and follows the
                // same pattern as alpha without the click action.
                scaleValue = AnimatableFactory.create(if (selected) 0.8f else 1.0f)
                composer.updateRememberedValue(scaleValue)
            }
            val scale = scaleValue as FloatAnimatable
            val scaleKeysChanged = composer.changedInstance(scale) or composer.changedFlag(selected) or
                    composer.changedInstance(scaleSpec)
            var scaleEffect = composer.rememberedValue()
            if (scaleKeysChanged || scaleEffect === empty) {
                scaleEffect = ScaleAnimationEffect(scale, selected, scaleSpec, null)
                composer.updateRememberedValue(scaleEffect)
            }
            Effects.launched(composer, scaleEffect as Function2Compat<Any?, Any?, Any?>, selected)
            val scaleState = scale.state
            // The current scale fills two argument positions and the current alpha a third, all
            // read from the animatables' state.
            val layered = androidx.compose.ui.graphics.a.b(
                Modifier,
                (scaleState.valueState.getValue() as Number).toFloat(),
                (scaleState.valueState.getValue() as Number).toFloat(),
                (alphaState.valueState.getValue() as Number).toFloat(),
                0.0f,
                0.0f,
                null,
                false,
                131064
            )
            val semanticsChanged = composer.changed(item)
            var semanticsBlock = composer.rememberedValue()
            if (semanticsChanged || semanticsBlock === empty) {
                semanticsBlock = SemanticsLambda(1, item)
                composer.updateRememberedValue(semanticsBlock)
            }
            val modifier = SemanticsModifiers.semantics(layered, false, semanticsBlock as Function1Compat<Any?, Any?>)
            val measurePolicy = BoxMeasurePolicies.create(LayoutAlignment.Companion.origin, false)
            val keyHash = composer.compositeKeyHash()
            val locals = composer.compositionLocalMap()
            val materialized = androidx.compose.ui.e.c(modifier, composer)
            val nodeFactory = UiNodeOps.Companion.nodeFactory
            // Without an applier, the error helper is called and a NullPointerException is thrown
            // before any node starts.
            if (composer.applier() == null) {
                ComposeErrors.invalidApplier()
                throw NullPointerException()
            }
            composer.startReusableNode()
            // A new node is created only while inserting; otherwise the existing node at this
            // position is reused.
            if (composer.inserting()) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            NodeUpdater.set(composer, UiNodeOps.Companion.setMeasurePolicy, measurePolicy)
            NodeUpdater.set(composer, UiNodeOps.Companion.setLocals, locals)
            val setKeyHash = UiNodeOps.Companion.setKeyHash
            // The key hash is written only on insert or when it differs from the stored value.
            if (composer.inserting() || composer.rememberedValue() != keyHash) {
                NodeKeyHashes.update(keyHash, composer, keyHash, setKeyHash)
            }
            NodeUpdater.set(composer, UiNodeOps.Companion.setModifier, materialized)
            // content runs inside the node, so whatever it emits becomes the box's children; it
            // receives only its own flag bits.
            content.invoke(composer, changed and 0xe)
            composer.endNode()
        }
        return Unit
    }
}
