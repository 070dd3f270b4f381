package talnolor

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The design-system values of the composition: what LocalAppTheme provides, or the defaults. */
object AppTheme {
    val colors: AppThemeColors
        @Composable get() = LocalAppTheme.current.colors

    val dimensions: AppDimensions
        @Composable get() = LocalAppTheme.current.dimensions
}

typealias TalnolorTheme = AppTheme

/**
 * Colours of a badge. A colour left Unspecified takes the theme's colour; the badge wrappers name
 * the slots in two ways (foreground/text, border/outline, iconTint/icon, accent/shadow).
 */
data class BadgeColors2(
    val background: Color = Color.Unspecified,
    val foreground: Color = Color.Unspecified,
    val border: Color = Color.Unspecified,
    val iconTint: Color = Color.Unspecified,
    val accent: Color = Color.Unspecified,
    val outline: Color = Color.Unspecified,
    val text: Color = Color.Unspecified,
    val icon: Color = Color.Unspecified,
    val shadow: Color = Color.Unspecified,
)

data class BadgeColorSet(val standard: BadgeColors2)

/** The theme's badge colours: EOS primary fill and border with on-primary text and icon. */
private val eosBadgeColors = EosColors().let {
    BadgeColors2(
        background = Color(it.primary), foreground = Color(it.onPrimary), border = Color(it.primary),
        iconTint = Color(it.onPrimary), outline = Color(it.primary), text = Color(it.onPrimary),
        icon = Color(it.onPrimary),
    )
}

data class AppThemeColors(
    val badge: BadgeColorSet = BadgeColorSet(eosBadgeColors),
    val lineBadge: BadgeColorSet = BadgeColorSet(eosBadgeColors),
    /** The line under the selected tab. */
    val tabIndicator: Color = Color(EosColors().primary),
    val surface: ThemeColor = ThemeColor(Color.White),
    val realtime: RealtimeColors = RealtimeColors(),
)

data class ThemeColor(val color: Color)

/** The border width of the standard badge. */
data class BadgeDimensions(val standard: BadgeSizing = BadgeSizing())

data class BadgeSizing(val size: Dp = 1.dp)

data class LineBadgeDimensions(val elevation: LineBadgeElevation = LineBadgeElevation())

data class LineBadgeElevation(val standard: Dp = 1.dp)

data class AppShapes(val listItem: ListItemShape = ListItemShape())

data class ListItemShape(val cornerRadius: Dp = 8.dp)

fun roundedShape(cornerRadius: Dp): Shape = RoundedCornerShape(cornerRadius)

/** The design-system colours that components read and ColorSource resolves against, and the padding of a flyout's content ([insets]). */
data class ThemeData(
    val background: BackgroundColors = BackgroundColors(),
    val insets: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
)

/** The design-system data of the composition; the defaults where none is provided. */
val LocalThemeData = staticCompositionLocalOf { ThemeData() }

/** The page background, and the variant for secondary sections (light grey). */
data class BackgroundColors(
    val main: Color = Color(EosColors().background),
    val variant: BackgroundVariant = BackgroundVariant(),
)

data class BackgroundVariant(val main: Color = Color(0xFFE7E9EB))

/** A colour that is computed from the theme's colours. */
interface ColorResolver {
    fun resolve(designSystemColors: ThemeData): Color
}
