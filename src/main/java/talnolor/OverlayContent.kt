/*
 * Draws an overlay's entries into a group. It always adds an icon entry and a dismiss entry. When
 * the config carries details, it also adds a dotted divider and a details entry. The composer
 * skips the whole body when it reports that nothing changed. The invoke parameter named state
 * shadows the ConnectionConfig field, which is reached as this.state.
 */
package talnolor

class OverlayContent(
    private val state: ConnectionConfig,
    private val content: ConnectionIcon,
    private val onDismiss: () -> Unit
) : (GroupScope, UiComposer, Int) -> Unit {

    override fun invoke(
        state: GroupScope,
        composer: UiComposer,
        changed: Int
    ) {
        var changed = changed
        // Zero in bits 0x6 means the caller did not say whether state changed, so the composer is
        // asked: 4 marks it changed and 2 marks it unchanged.
        if (changed and 0x6 == 0) {
            changed = changed or if (composer.changed(state)) 4 else 2
        }

        // The body is skipped only when the masked flags equal 0x12 and the composer allows
        // skipping.
        if (changed and 0x13 != 0x12 || !composer.isSkipping()) {
            val icon = ComposableLambdas.remember(559785047, IconSlotContent(content), composer)
            // The state-change bits are kept and the fixed bits 0x180 are added, so every entry
            // shares these flags.
            val flags = (changed and 0xe) or 0x180
            GroupLayout.entry(state, 0L, icon, composer, flags)
            GroupLayout.entry(
                state, 0L, ComposableLambdas.remember(2093636814, DismissSlotContent(onDismiss), composer), composer,
                flags
            )

            if (this.state.details != null) {
                Dividers.draw(DividerStyle.DOTTED, false, composer, 0x6, 2)

                GroupLayout.entry(
                    state, 0L, ComposableLambdas.remember(-182801033, DetailsSlotContent(this.state), composer), composer,
                    flags
                )
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
