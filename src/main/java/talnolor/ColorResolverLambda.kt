/*
 * Resolves a Color for a ColorRole by its ordinal, choosing between an explicit primary override
 * and two state holders that are read at call time.
 */
package talnolor

import androidx.compose.ui.graphics.Color
import kotlin.jvm.internal.Lambda

class ColorResolverLambda(
    val overridePrimary: Color?,
    val paymentTermsColor: PaymentTermsColorState,
    val paymentTermsAdditionalOverride: PaymentTermsOverrideState,
) : Lambda<Any>(1), Function1<ColorRole, Any> {

    override fun invoke(p1: ColorRole): Any {
        val resolved: Color?
        val ordinal = p1.ordinal
        // Ordinal 0 prefers the payment-terms color and falls back to the additional override,
        // while ordinal 2 checks the two in the reverse order.
        if (ordinal == 0) {
            // current() is called on each invocation, so the latest state is used.
            val color = paymentTermsColor.current().color
            if (color != null) {
                resolved = Color(color.value)
            } else {
                val overrideColor = paymentTermsAdditionalOverride.current().color
                resolved = if (overrideColor != null) Color(overrideColor.value) else null
            }
        } else if (ordinal == 1) {
            // Ordinal 1 uses only overridePrimary, which may be null.
            resolved = overridePrimary
        } else if (ordinal == 2) {
            val overrideColor = paymentTermsAdditionalOverride.current().color
            if (overrideColor != null) {
                resolved = Color(overrideColor.value)
            } else {
                val color = paymentTermsColor.current().color
                resolved = if (color != null) Color(color.value) else null
            }
        } else {
            // Any ordinal above 2 fails with NoWhenBranchMatchedException.
            throw NoWhenBranchMatchedException()
        }
        // Falls back to the default value when no color could be resolved
        return Color(if (resolved != null) resolved.value else Color.Unspecified.value)
    }
}
