package talnolor

import androidx.compose.ui.graphics.Color

/**
 * The neutral color set for one contextual variant, compared by value.
 */
data class DesignSystemContextualColorsNeutral(
    public val background: Color,
    public val contentDefault: Color,
    public val contentMuted: Color,
    public val border: Color,
    public val variant: ContextualColorVariant
)
