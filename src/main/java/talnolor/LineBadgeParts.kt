package talnolor

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator as MaterialLinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Colours of a badge: fill, border, icon and title text, and the muted note text. */
data class BadgeColors(
    val background: Color,
    val border: Color,
    val content: Color,
    val secondaryContent: Color,
)

/** Corner radii of the design system per component size. */
data class CornerRadii(val small: Dp = 4.dp, val medium: Dp = 8.dp, val large: Dp = 12.dp)

data class AppDimensions(
    val cornerRadius: CornerRadii = CornerRadii(),
    val badge: BadgeDimensions = BadgeDimensions(),
    val lineBadge: LineBadgeDimensions = LineBadgeDimensions(),
    val slot: SlotDimensions = SlotDimensions(),
)

/** How far a slot row's content is indented. */
data class SlotDimensions(val indent: Dp = 16.dp)

/** The design-system values that components read from LocalAppTheme (also through AppTheme). */
data class AppThemeValues(
    val dimensions: AppDimensions = AppDimensions(),
    val colors: AppThemeColors = AppThemeColors(),
    val data: ThemeData = ThemeData(),
    val shapes: AppShapes = AppShapes(),
    val config: AppThemeConfig = AppThemeConfig(),
    val theme: DesignTheme = DesignTheme(),
)

/** The layout values of composed blocks: the space between a block's parts. */
data class AppThemeConfig(val spacing: Dp = 8.dp)

val LocalAppTheme = staticCompositionLocalOf { AppThemeValues() }

/** Label text styles; they are the EOS call-to-action styles. */
data class LabelTextStyles(
    val large: TextStyle = EosUiTypographyDefaults.cta2,
    val small: TextStyle = EosUiTypographyDefaults.cta4,
)

data class AppTextStyles(val label: LabelTextStyles = LabelTextStyles())

data class AppTypography(val text: AppTextStyles = AppTextStyles())

@Composable
fun appTypography(): AppTypography = AppTypography()

object BadgeDefaults {
    /** The colours for the state: a disabled badge shows them at 40 percent. */
    @Composable
    fun rememberBadgeColor(colors: BadgeColors, state: BadgeState, interactionSource: InteractionSource?): State<BadgeColors> =
        rememberUpdatedState(
            if (state != BadgeState.DISABLED) colors
            else colors.copy(
                background = colors.background.copy(alpha = 0.4f),
                border = colors.border.copy(alpha = 0.4f),
                content = colors.content.copy(alpha = 0.4f),
                secondaryContent = colors.secondaryContent.copy(alpha = 0.4f),
            )
        )
}

fun badgeDefaults(): BadgeDefaults = BadgeDefaults

/** The badge border; while loading the progress indicator marks the badge and no border is drawn. */
fun Modifier.nxtFocusAndLoadingBorder(color: Color, width: Dp, isLoading: Boolean, shape: Shape): Modifier =
    if (isLoading) this else border(width, color, shape)

/** Progress of a badge: running while loading, else the given fraction; nothing without either. */
@Composable
fun LinearProgressIndicator(progress: Float?, progressSize: Dp, isLoading: Boolean) {
    if (isLoading) {
        MaterialLinearProgressIndicator(Modifier.width(progressSize))
    } else if (progress != null) {
        MaterialLinearProgressIndicator(progress = { progress }, modifier = Modifier.width(progressSize))
    }
}
