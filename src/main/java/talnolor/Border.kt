/*
 * Draws content inside a shaped, filled box that can also have a border and a shadow. Padding adds
 * up through a composition local, so a nested box sees its own padding plus its ancestors'.
 * BorderedBox works out that total and provides it with the border color as the content color,
 * then hands drawing to BorderedBoxContentComposable. borderModifier applies shadow, border,
 * background and clip in that order, and borderColor tints the surface by elevation in light
 * theme.
 */
package talnolor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import kotlin.math.ln
import androidx.compose.material.LocalContentColor
import androidx.compose.material.contentColorFor

/**
 * Starts at 0.dp, so the outermost box uses only its own padding.
 */
internal val DefaultPadding = compositionLocalOf {
    0.dp
}

@Composable
fun BorderedBox(
    modifier: Modifier = Modifier,
    shape: Shape = DefaultBadgeShape,
    color: Color = EosTheme.colorScheme.surface,
    borderColor: Color = contentColorFor(color),
    paddingDp: Float = 0f,
    elevationDp: Float = 0f,
    border: BorderStroke? = null,
    content: @Composable (BoxScope.() -> Unit),
) {
    // For example, a box with paddingDp 4 inside one that provided 8 gets 12, and it passes 12 on
    // to its own children.
    val totalPadding = paddingDp + DefaultPadding.current.value
    CompositionLocalProvider(
        LocalContentColor provides borderColor,
        DefaultPadding provides totalPadding.dp,
    ) {
        BorderedBoxContentComposable(
            modifier = modifier,
            shape = shape,
            color = color,
            paddingDp = totalPadding,
            border = border,
            elevationDp = elevationDp,
            content = content,
        )
    }
}

internal fun Modifier.borderModifier(
    shape: Shape,
    color: Color,
    border: BorderStroke?,
    elevationDp: Float,
) = this
    .then(if (elevationDp > 0) Modifier.graphicsLayer(shadowElevation = elevationDp, shape = shape, clip = false) else Modifier)
    .then(if (border != null) Modifier.border(border, shape) else Modifier)
    .background(
        color = color,
        shape = shape,
    )
    .clip(shape)

@Composable
fun borderColor(color: Color, elevationDp: Float = 0f): Color {
    val colors = EosTheme.colorScheme
    val isLightTheme = LocalIsLightTheme.current
    return if (color == colors.surface && isLightTheme) {
        if (elevationDp == 0f) {
            colors.surface
        } else {
            val surfaceTint = colors.t100
            // The alpha grows with the logarithm of the elevation. For example, elevation 3 gives
            // ln(4)·4.5 + 2 ≈ 8.24, so alpha is about 0.082 over the surface.
            val alpha = ((ln(elevationDp + 1) * 4.5f) + 2f) / 100
            val neutralSurface = surfaceTint.copy(alpha = alpha)
            neutralSurface.compositeOver(colors.surface)
        }
    } else {
        color
    }
}
