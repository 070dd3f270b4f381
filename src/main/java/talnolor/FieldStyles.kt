/*
 * Holds shared indication and alpha settings. rememberChipStyle returns the fallback indication
 * when the disabled local is true, and otherwise returns the shared enabled instance.
 */
package talnolor

import androidx.compose.runtime.Composable

object FieldStyles {
    val disabledFlag: StaticLocal<Boolean> = StaticLocal { false }

    val enabledStyle = IndicationFactory(true, Float.NaN, ColorValue.UNSPECIFIED)

    init {
        IndicationFactory(false, Float.NaN, ColorValue.UNSPECIFIED)
    }

    @Composable
    fun rememberChipStyle(): NodeFactory {
        val color = ColorValue.UNSPECIFIED
        // disabledFlag defaults to false, so the fallback is used only where a provider supplies
        // true.
        return if (disabledFlag.current) {
            FallbackIndication.rememberFallback(true, Float.NaN, color)
        } else if (DpValue.areEqual(Float.NaN, Float.NaN) && ColorValue.areEqual(color, color)) {
            // Reuses the shared instance for the unspecified radius and color.
            enabledStyle
        } else {
            IndicationFactory(true, Float.NaN, color)
        }
    }

    /**
     * Each set holds four alpha values; smallPadding differs from mediumPadding only in its last
     * value, 0.1 against 0.12.
     */
    val largePadding = AlphaValues(0.16f, 0.24f, 0.08f, 0.24f)

    val mediumPadding = AlphaValues(0.08f, 0.12f, 0.04f, 0.12f)

    val smallPadding = AlphaValues(0.08f, 0.12f, 0.04f, 0.1f)

    val configurationLocal: ValueLocal = Locals.create { IndicationConfig() }

}
