package talnolor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// The design-system layout pieces that the registration's composables (RegistrationComposables.kt) stand on.

/** Light or dark design-system theme. */
enum class ThemeMode { LIGHT, DARK }

/** What the content stands on. */
enum class SurfaceType { SURFACE }

/** The spacing steps of one scale. */
data class SpacingSteps(val small: Dp = 8.dp, val medium: Dp = 16.dp, val large: Dp = 24.dp)

data class SpacingScale(val regular: SpacingSteps = SpacingSteps())

/** The theme a surface's content reads: its mode and surface, the spacing within blocks and between a screen's blocks. */
data class DesignTheme(
    val mode: ThemeMode = ThemeMode.LIGHT,
    val surface: SurfaceType = SurfaceType.SURFACE,
    val spacing: SpacingScale = SpacingScale(),
    val layoutSpacing: SpacingScale = SpacingScale(SpacingSteps(16.dp, 24.dp, 32.dp)),
)

/** The theme values for content in [mode] on [surface]. */
fun themeHolderOf(mode: ThemeMode, surface: SurfaceType) = AppThemeValues(theme = DesignTheme(mode, surface))

/** Where a screen's top-level blocks are laid out. */
class ScreenLayoutScope

/** Where a horizontally padded block is laid out. */
class PaddedLayoutScope

/** The content of a column. */
class ColumnContentScope

/** The content of a row. */
class RowContentScope

/** Two slots, one above the other, [spacing] apart. */
@Composable
fun SlotLayout(modifier: Modifier, spacing: Dp, first: @Composable () -> Unit, second: @Composable () -> Unit) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(spacing)) {
        first()
        second()
    }
}

/** A slot's content in composer form, as the restart lambdas of these layouts hand it on. */
interface ConnectionIcon : (androidx.compose.runtime.Composer, Int) -> Unit
