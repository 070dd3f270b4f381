/*
 * Compose pieces of the ticket screen: a theme wrapper, a header, two error layouts, a content
 * container and a logo placeholder. TicketTheme builds a Material colour scheme from a primary
 * pair and supplies the extra ticket colours through a composition local. The header takes its
 * colours from MaterialTheme and the placeholder from LocalEosColors, so both follow whatever
 * TicketTheme encloses them.
 */
package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.rendavia.mobility.ticket.ui.R

/** Colours of the ticket screens beside the theme's. */
class EosTicketColors(val border: Color, val progress: Color, val progressTrack: Color, val noteText: Color)

/**
 * This default applies wherever no provider above sets a value; being static, a newly provided
 * value recomposes the whole subtree, not only its readers.
 */
val LocalEosColors = staticCompositionLocalOf { EosTicketColors(Color(0xFF757575), Color(0xFF1B5E20), Color(0xFFC8E6C9), Color(0xFFB71C1C)) }

/**
 * Only primary and onPrimary are set; every other role keeps lightColorScheme's default.
 */
fun themeColors(primary: Color, onPrimary: Color): ColorScheme = lightColorScheme(primary = primary, onPrimary = onPrimary)

@Composable
fun TicketTheme(colors: ColorScheme, content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors) {
        // Provides the value already current, so inside another provider the outer colours carry
        // on, and at the top the default applies.
        CompositionLocalProvider(LocalEosColors provides LocalEosColors.current, content = content)
    }
}

/** The ticket's header in the primary colour: product and validity, with the close button. */
@Composable
fun ticketHeader(state: NativeHeader.State, close: () -> Unit) {
    // The background is drawn before the status-bar padding, so the primary colour also fills the
    // area under the status bar while the text starts below it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primary)
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = 18.dp, vertical = 8.dp),
    ) {
        // weight(1f) takes the width left beside the close button, so a long title wraps instead
        // of pushing the button out.
        Column(modifier = Modifier.weight(1f)) {
            Text(state.title, color = MaterialTheme.colorScheme.onPrimary, fontSize = 18.sp)
            // A null subtitle leaves a single line.
            state.subtitle?.let { Text(it, color = MaterialTheme.colorScheme.onPrimary, fontSize = 13.sp) }
        }
        TextButton(onClick = close) {
            Text(stringResource(R.string.eos_mob_ticket__close), color = MaterialTheme.colorScheme.onPrimary)
        }
    }
}

/** A ticket that can't be shown: its message and the close button. */
@Composable
fun ErrorScreen(close: () -> Unit) {
    Column(modifier = Modifier.padding(24.dp)) {
        Text(stringResource(R.string.eos_mob_ticket__ticket_unavailable))
        TextButton(onClick = close) { Text(stringResource(R.string.eos_mob_ticket__close)) }
    }
}

/** The load failure with retry and close. */
@Composable
fun showError(error: ErrorScreenState, modifier: Modifier, retryAction: () -> Unit, closeAction: () -> Unit, openApp: (String) -> Unit) {
    Column(modifier = modifier.padding(24.dp)) {
        Text(stringResource(R.string.eos_mob_ticket__ticket_load_failed))
        // A throwable without a message shows an empty line.
        Text(error.error.message.orEmpty(), fontSize = 13.sp)
        Row {
            TextButton(onClick = retryAction) { Text(stringResource(R.string.eos_mob_core__error_dialog_retry)) }
            TextButton(onClick = closeAction) { Text(stringResource(R.string.eos_mob_ticket__close)) }
        }
    }
}

/** Holds the ticket's content; [ticketAction] answers the ticket's actions. */
@Composable
fun TicketActionContainer(ticketAction: (String) -> Unit, consumeInsets: Boolean, content: @Composable (Modifier) -> Unit) {
    // With consumeInsets the content gets the status-bar padding; otherwise it gets an empty
    // Modifier and the caller handles insets.
    content(if (consumeInsets) Modifier.windowInsetsPadding(WindowInsets.statusBars) else Modifier)
}

sealed interface LogoResource {
    class Raw(val resId: Int) : LogoResource
}

class AnimatedLogoSource(val resource: LogoResource)

/** The operator's animated logo; its animation is not in the tree, so it holds the logo's place. */
@Composable
fun AnimatedLogo(source: AnimatedLogoSource, modifier: Modifier) {
    /**
     * The box has no content, so its size comes only from the caller's modifier; without one it
     * takes no space.
     */
    Box(modifier = modifier.background(LocalEosColors.current.border))
}
