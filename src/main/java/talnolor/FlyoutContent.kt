/*
 * Composable body of a flyout, called with a scope, the composer and change flags. It skips when
 * the scope is unchanged and the composer allows skipping. Otherwise it emits an outer column
 * whose first child is an inner column. That inner column is clickable through a remembered
 * interaction source and a handler bound to the flyout, and it reports its layout to the flyout
 * state through a remembered callback. The inner column holds the optional footer area and the
 * footer, and the main content follows it in the outer column.
 */
package talnolor

import androidx.compose.ui.Modifier
import de.talnolor.map.screen.ComposeFlyout

class FlyoutContent(
    val flyout: ComposeFlyout,
    val content: ComposableContent,
    val state: FlyoutState,
    val showFooter: Boolean,
    val footer: ComposableContent,
) : (FlyoutScope, UiComposer, Int) -> Unit {
    override fun invoke(
        scope: FlyoutScope,
        composer: UiComposer,
        changed: Int,
    ) {
        var changed = changed
        // When bits 2 and 4 are both clear, the scope's change state is unknown, so it is
        // computed. The scope is compared by equality if bit 8 is clear and by instance otherwise,
        // adding 4 when it changed and 2 when it did not; for example, 16 with an equal scope
        // becomes 18.
        if ((changed and 6) == 0) {
            changed = changed or if (if ((changed and 8) == 0) composer.changed(scope) else composer.changedInstance(scope)) 4 else 2
        }
        // Skipping needs bits 2 and 16 set and bit 1 clear: 18 and 19 is 18, so 18 can skip, while
        // 2 or 19 cannot.
        if ((changed and 19) == 18 && composer.skipping()) {
            composer.skipToGroupEnd()
        } else {
            // Two nested column nodes: the outer one holds the content, the inner clickable one
            // holds the optional footer area and the footer.
            val modifier = Modifier
            val arrangement = Arrangements.top
            val alignment = Alignments.start
            val outerPolicy = ColumnLayout.measurePolicy(arrangement, alignment, composer, 0)
            val outerKeyHash = composer.compoundKeyHash()
            val outerLocals = composer.currentLocals()
            val outerModifier = androidx.compose.ui.e.c(modifier, composer)
            val nodeFactory = UiNode.nodeFactory
            if (composer.applier() == null) {
                Composables.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting()) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = UiNode.setMeasurePolicy
            Updater.set(composer, setMeasurePolicy, outerPolicy)
            val setLocals = UiNode.setLocals
            Updater.set(composer, setLocals, outerLocals)
            val setKeyHash = UiNode.setCompositeKeyHash
            // The key hash is written only on insertion or when it differs from the remembered
            // value, so unchanged nodes get no redundant update.
            if (composer.inserting() || composer.rememberedValue() != outerKeyHash) {
                NodeUpdates.applyKeyHash(outerKeyHash, composer, outerKeyHash, setKeyHash)
            }
            val setModifier = UiNode.setModifier
            Updater.set(composer, setModifier, outerModifier)

            composer.startReplaceGroup(-1681099798)
            var layoutCallback = composer.rememberedValue()
            val empty = UiComposer.empty
            // The layout callback is created once and remembered; later passes reuse it because no
            // changed check on state is made here.
            if (layoutCallback === empty) {
                layoutCallback = FlyoutStateCallback(0, state)
                composer.updateRememberedValue(layoutCallback)
            }
            val onLayout = layoutCallback as (Any?) -> Unit
            composer.endReplaceGroup()
            val layoutModifier = androidx.compose.ui.layout.d.a(modifier, onLayout)

            composer.startReplaceGroup(-1681095403)
            var interactionSource = composer.rememberedValue()
            if (interactionSource === empty) {
                interactionSource = MutableInteractionsImpl()
                composer.updateRememberedValue(interactionSource)
            }
            val interactions = interactionSource as MutableInteractions
            composer.endReplaceGroup()

            composer.startReplaceGroup(-1681091035)
            val flyout = this.flyout
            val flyoutChanged = composer.changedInstance(flyout)
            var clickHandler = composer.rememberedValue()
            // The click handler is rebuilt whenever a different flyout instance is passed, so
            // clicks go to the current flyout.
            if (flyoutChanged || clickHandler === empty) {
                clickHandler = FlyoutClickHandler(flyout)
                composer.updateRememberedValue(clickHandler)
            }
            val onClick = clickHandler as () -> Unit
            composer.endReplaceGroup()
            val clickableModifier = androidx.compose.foundation.b.b(layoutModifier, interactions, null, false, null, onClick, 28)

            val innerPolicy = ColumnLayout.measurePolicy(arrangement, alignment, composer, 0)
            val innerKeyHash = composer.compoundKeyHash()
            val innerLocals = composer.currentLocals()
            val innerModifier = androidx.compose.ui.e.c(clickableModifier, composer)
            if (composer.applier() == null) {
                Composables.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting()) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updater.set(composer, setMeasurePolicy, innerPolicy)
            Updater.set(composer, setLocals, innerLocals)
            if (composer.inserting() || composer.rememberedValue() != innerKeyHash) {
                NodeUpdates.applyKeyHash(innerKeyHash, composer, innerKeyHash, setKeyHash)
            }
            Updater.set(composer, setModifier, innerModifier)

            composer.startReplaceGroup(-914104787)
            if (showFooter) {
                FlyoutFooterArea.content(composer, 6)
            }
            composer.endReplaceGroup()
            // Only the scope's bits (mask 14) are forwarded to the footer and content lambdas,
            // which drops other flags such as bit 16.
            val scopeChanged = changed and 14
            footer.invoke(scope, composer, scopeChanged)
            // Closing the inner node before calling content places the content after the clickable
            // column inside the outer one.
            composer.endNode()
            content.invoke(scope, composer, scopeChanged)
            composer.endNode()
        }
    }
}
