/*
 * Resolves a named UI color to its packed Long value, reading the palette from a composition local
 * that falls back to a default EosColors when no value is provided.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf

object EosColorResolver
{
    // Because the local is static, providing a new palette recomposes the whole provided subtree,
    // not only the readers.
    val EosColorsLocal = staticCompositionLocalOf { EosColors() }

    @Composable
    fun resolveColor(value: EosUiColor): Long
    {
        val current = EosColorResolver.EosColorsLocal.current

        // Color objects give 0L, and any name without a branch here throws
        // NoWhenBranchMatchedException, so each new color name needs its own branch.
        return when
        {
            value is EosUiColorObject -> 0L
            value == EosUiColorName.EosUiColorPrimary -> current.primary
            value == EosUiColorName.EosUiColorPrimaryVariant -> current.primaryVariant
            value == EosUiColorName.EosUiColorPrimary400 -> current.primary400
            value == EosUiColorName.EosUiColorPrimary200 -> current.primary200
            value == EosUiColorName.EosUiColorPrimary100 -> current.primary100
            value == EosUiColorName.EosUiColorOnPrimary -> current.onPrimary
            value == EosUiColorName.EosUiColorSecondary -> current.secondary
            value == EosUiColorName.EosUiColorOnSecondary -> current.onSecondary
            value == EosUiColorName.EosUiColorBackground -> current.background
            value == EosUiColorName.EosUiColorOnBackground -> current.onBackground
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
