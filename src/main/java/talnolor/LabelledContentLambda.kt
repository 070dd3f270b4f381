/*
 * Composes a labelled block. Unless it can skip, it resolves a body style and a LabelLarge style,
 * provides the body style as the local text style, and runs LabelledContentBody with the flags,
 * slots, label style and colors inside that scope.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class LabelledContentLambda(
    @JvmField val emphasized: Boolean,
    @JvmField val label: Function2Compat<UiComposer, Int, Unit>?,
    @JvmField val slot: LabelSlot?,
    @JvmField val content: Function2Compat<UiComposer, Int, Unit>?,
    @JvmField val primaryColor: Long,
    @JvmField val secondaryColor: Long
) : Lambda<Any?>(2), Function2Compat<Any?, Any?, Any?> {
    override
    fun invoke(
        o: Any?,
        o1: Any?
    ): Any? {
        val composer = o as UiComposer
        // Skips only when the low two flag bits equal 2 and the composer allows skipping; the
        // flags are not used otherwise.
        if (((o1 as Number).toInt() and 3) == 2 && composer.skipping()) {
            composer.skipToGroupEnd()
        } else {
            val bodyStyle = TextStyles.resolve(ContentTokens.textStyle, composer)
            val labelStyle = TextStyles.resolve(TypographyKey.LabelLarge, composer)
            val provided = TextLocals.localTextStyle.provides(bodyStyle)
            LocalProviders.provide(
                provided,
                ComposableLambdas.remember(
                    835891690,
                    LabelledContentBody(emphasized, label, slot, content, labelStyle, primaryColor, secondaryColor),
                    composer
                ),
                composer,
                56
            )
        }
        return Unit
    }
}
