/*
 * Builds a clickable modifier during composition. It reads the current indication and keeps a
 * remembered interaction source only for indications that are not node-based. It then hands both
 * to clickable with the stored enabled flag, label, role and click handler.
 */
package talnolor

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import kotlin.jvm.internal.Lambda

class ButtonContentLambda2(
    private val enabled: Boolean,
    private val label: String?,
    private val role: Role?,
    private val onClick: () -> Unit,
) : Lambda<Modifier>(3), Function3<Modifier, Composer, Int, Modifier> {
    @OptIn(InternalComposeApi::class)
    override fun invoke(
        mod: Modifier,
        composer: Composer,
        changed: Int,
    ): Modifier {
        // One outer replaceable group, closed just before returning, keeps the inner groups and
        // the remembered slot tied to this call.
        composer.startReplaceGroup(-756081143)
        val indication: Indication? = composer.consume(LocalIndication)
        // node-based indications need no remembered interaction source
        val mutableInteractionSource: MutableInteractionSource? = if (indication is IndicationNodeFactory) {
            // The two branches open groups with different keys, so a change of indication kind
            // swaps the group instead of reusing the other branch's slot.
            composer.startReplaceGroup(617140216)
            composer.endReplaceGroup()
            null
        } else {
            composer.startReplaceGroup(617248189)
            var allocated: Any? = composer.rememberedValue()
            // Composer.Empty marks a slot with nothing stored yet, so a new source is created once
            // and later recompositions get the same instance back.
            if (allocated === Composer.Empty) {
                allocated = MutableInteractionSource()
                composer.updateRememberedValue(allocated)
            }
            val mis: MutableInteractionSource = allocated as MutableInteractionSource
            composer.endReplaceGroup()
            mis
        }
        val result: Modifier =
            Modifier.clickable(
                mutableInteractionSource,
                indication,
                enabled,
                label,
                role,
                onClick,
            )
        composer.endReplaceGroup()
        return result
    }
}
