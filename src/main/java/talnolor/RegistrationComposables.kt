/*
 * Compose layout helpers wrap content in a Column, Row or TwoSlotLayout, with spacing read from
 * LocalAppTheme. The extension receivers only limit the scopes these helpers can be called from.
 * ThemedSurface installs a theme holder built from the system dark mode setting, so composables
 * inside it read that theme. The ModifiedColumn variants add status bar, display cutout and
 * keyboard insets, and the Padded variants add small horizontal padding.
 */
package talnolor

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp

/**
 * Provides the app theme matching the system's dark mode setting to [content].
 */
@Composable
private fun ThemedSurface(
    modifier: Modifier = Modifier,
    elevated: Boolean,
    content: @Composable () -> Unit
) {
    // Every LocalAppTheme.current read inside content sees this holder, with DARK or LIGHT chosen
    // from isSystemInDarkTheme at composition time.
    CompositionLocalProvider(
        LocalAppTheme provides themeHolderOf(
            if (isSystemInDarkTheme()) ThemeMode.DARK else ThemeMode.LIGHT,
            SurfaceType.SURFACE,
        )
    ) {
        // An elevated surface gets a 1.dp shadow, and any other surface gets none.
        Surface(
            modifier = modifier,
            shadowElevation = if (elevated) 1.dp else 0.dp,
            content = content,
        )
    }
}

@Composable
internal fun PaddedLayoutScope.KvpColumn(content: @Composable ColumnContentScope.() -> Unit) {
    // Small spacing pads both sides, and medium spacing separates the children.
    val padding = LocalAppTheme.current.theme.spacing.regular.small
    val arrangement = LocalAppTheme.current.theme.spacing.regular.medium
    Column(
        modifier = Modifier.padding(horizontal = padding),
        verticalArrangement = Arrangement.spacedBy(arrangement),
        horizontalAlignment = Alignment.Start,
    ) {
        // Each composition gets a new ColumnContentScope as the content receiver.
        content(ColumnContentScope())
    }
}

@Composable
internal fun ClickableItem.ThemedScopeSurface(
    elevated: Boolean,
    content: @Composable () -> Unit
) {
    // The receiver is not used here; this only forwards to ThemedSurface with the default
    // modifier.
    ThemedSurface(elevated = elevated, content = content)
}

@Composable
internal fun ScreenLayoutScope.ModifiedColumn(
    modifier: Modifier = Modifier,
    content: @Composable ColumnContentScope.() -> Unit,
) {
    // Insets are chained after the caller's modifier, so the column avoids the status bar, the
    // cutout and the keyboard. Gaps use layoutSpacing large rather than spacing medium as in
    // KvpColumn.
    Column(
        modifier = modifier.composed { Modifier.statusBarsPadding().displayCutoutPadding().imePadding() },
        verticalArrangement = Arrangement.spacedBy(LocalAppTheme.current.theme.layoutSpacing.regular.large),
        horizontalAlignment = Alignment.Start,
    ) {
        content(ColumnContentScope())
    }
}

@Composable
internal fun PaddedLayoutScope.ColumnWithPerlSlot(
    modifier: Modifier = Modifier,
    perlSlot: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    // Horizontal small padding is appended to the caller's modifier before TwoSlotLayout adds its
    // own spacing.
    TwoSlotLayout(
        modifier = modifier.padding(
            horizontal =
                LocalAppTheme.current.theme.spacing.regular.small
        ),
        perlSlot = perlSlot,
        content = content
    )
}

@Composable
internal fun ScreenLayoutScope.ModifiedColumnWithPerlSlot(
    modifier: Modifier = Modifier,
    perlSlot: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    // This applies the same inset chain as ModifiedColumn, but to the two-slot layout.
    TwoSlotLayout(
        modifier = modifier.composed { Modifier.statusBarsPadding().displayCutoutPadding().imePadding() },
        perlSlot = perlSlot,
        content = content
    )
}

/**
 * Lays out [content] in a horizontally padded row.
 */
@Composable
internal fun PaddedLayoutScope.PaddedColumn(
    content: @Composable RowContentScope.() -> Unit
) {
    val padding = LocalAppTheme.current.theme.spacing.regular.small
    val arrangement = LocalAppTheme.current.theme.spacing.regular.medium
    // Children are placed side by side, top aligned and separated by medium spacing.
    Row(
        modifier = Modifier.padding(
            horizontal =
            padding
        ),
        horizontalArrangement = Arrangement.spacedBy(arrangement),
        verticalAlignment = Alignment.Top,
    ) {
        content(RowContentScope())
    }
}

@Composable
internal fun TwoSlotLayout(
    modifier: Modifier,
    perlSlot: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    val padding = LocalAppTheme.current.theme.layoutSpacing.regular
    // SlotLayout gets large regular layout spacing, and each slot is wrapped in a lambda.
    SlotLayout(
        modifier,
        padding.large,
        { perlSlot() },
        { content() }
    )
}
