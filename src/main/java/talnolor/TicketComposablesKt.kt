/*
 * Renders a ticket screen with Jetpack Compose. showTicketScreen uses the ordinal of the ticket
 * state to choose between an error screen and the ticket body with the header drawn over it.
 * showTicketDetails lays that body out in one vertically scrolling column, from top to bottom:
 * operator logos, the validity time, the entitlement code, the ticket's text fields, an optional
 * logo and an optional bitmap. When the code is a countdown, it hands off to showCountdown.
 * showCountdown reads the time provider every 100 ms until expiry and uses the remaining
 * milliseconds to drive an animated ring and a rounded-up seconds label.
 */
package talnolor

import android.graphics.Bitmap
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import talnolor.ImageLoader
import coil.compose.AsyncImage
import de.rendavia.mobility.ticket.ui.R
import kotlinx.coroutines.delay
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.ceil
import kotlin.time.Duration

/**
 * Shows the time left until expiresAt as a progress ring above a seconds count and a subtitle,
 * inside a 2 dp rounded border added to the caller's modifier.
 */
@Composable
fun showCountdown(
    expiresAt: Instant,
    totalCodeValidityDuration: Duration,
    timeProvider: TimeProvider,
    modifier: Modifier,
) {
    // Computed again whenever expiresAt changes; the effect below keeps it current. It can already be
    // zero or negative if the code has expired, and then the polling loop never runs.
    val remainingMillis = remember(expiresAt) { mutableLongStateOf(timeProvider.now().until(expiresAt, ChronoUnit.MILLIS)) }
    // The target is the fraction of the total validity still left: 15000 ms remaining of 30000 ms
    // gives 0.5. Each new value from the polling loop eases in over 500 ms, so the ring moves
    // smoothly rather than in 100 ms steps.
    val progress = animateFloatAsState(
        targetValue = remainingMillis.longValue.toFloat() / totalCodeValidityDuration.inWholeMilliseconds,
        animationSpec = tween(durationMillis = 500, easing = FastOutLinearInEasing),
        label = "Countdown progress animation",
    )
    // The effect is keyed on expiresAt, so a new expiry cancels the running loop and starts a
    // fresh one. The coroutine also ends when this composable leaves composition.
    LaunchedEffect(expiresAt) {
        // Keep the remaining time up to date until it has run out
        while (remainingMillis.longValue > 0) {
            delay(100)
            // The last read can land at zero or below, and that ends the loop. Each write
            // recomposes the ring target and the seconds label.
            remainingMillis.longValue = timeProvider.now().until(expiresAt, ChronoUnit.MILLIS)
        }
    }
    // Bottom arrangement places the ring, spacer and texts against the lower edge of whatever
    // height the caller's modifier gives the column.
    Column(
        modifier = modifier.border(2.dp, LocalEosColors.current.border, RoundedCornerShape(4.dp)),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CircularProgressIndicator(
            progress = progress.value,
            modifier = Modifier.size(100.dp, 100.dp),
            color = LocalEosColors.current.progress,
            strokeWidth = 8.dp,
            trackColor = LocalEosColors.current.progressTrack,
            strokeCap = StrokeCap.Butt,
        )
        Spacer(modifier = Modifier.height(30.dp))
        // Round up to full seconds
        val seconds = ceil(remainingMillis.longValue / 1000.0).toInt()
        // The same count selects the plural form and fills the format argument. For example, 1200
        // ms left shows 2 seconds, 999 ms shows 1, and 0 ms shows 0.
        Text(
            text = pluralStringResource(R.plurals.eos_mob_ticket__barcode_countdown_seconds, seconds, seconds),
            fontSize = 18.sp,
            fontWeight = FontWeight.W900,
        )
        Text(
            text = stringResource(id = R.string.eos_mob_ticket__barcode_countdown_subtitle),
            fontSize = 12.sp,
            fontWeight = FontWeight.W600,
        )
    }
}

/**
 * Builds the scrollable ticket body that showTicketScreen places underneath the header. The bitmap
 * parameter is an extra image at the bottom, separate from any barcode bitmap inside the
 * entitlement code.
 */
@Composable
fun showTicketDetails(
    ticket: Ticket2,
    entitlementCode: EntitlementCode,
    timeProvider: TimeProvider,
    animatedLogoState: AnimatedLogoState,
    bitmap: Bitmap?,
    imageLoader: ImageLoader,
    onToggleScreenBrightness: () -> Unit,
) {
    // The header height resource is in pixels and is converted to dp
    val headerHeight = LocalContext.current.resources.getDimension(R.dimen.eos_mob_ticket__ticket_header_height) /
        LocalDensity.current.density
    // The top padding equals the header height, so the first content starts below the header that
    // is drawn over this column in the same Box.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(top = headerHeight.dp, bottom = 16.dp),
    ) {
        // The status bar inset is added after the header padding, so the content also clears the
        // system bar.
        Spacer(modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
        // Each logo takes half the row's width and is anchored to its own side. Either logo can be
        // missing without shifting the other.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 18.dp, top = 12.dp, end = 18.dp)
                .height(40.dp),
        ) {
            ticket.leftLogo?.let {
                AsyncImage(
                    model = it.imageUrl,
                    contentDescription = null,
                    imageLoader = imageLoader,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .fillMaxWidth(0.5f)
                        .fillMaxHeight()
                        .padding(end = 4.dp),
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.Fit,
                )
            }
            ticket.rightLogo?.let {
                AsyncImage(
                    model = it.imageUrl,
                    contentDescription = null,
                    imageLoader = imageLoader,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxWidth(0.5f)
                        .fillMaxHeight()
                        .padding(start = 4.dp),
                    alignment = Alignment.CenterEnd,
                    contentScale = ContentScale.Fit,
                )
            }
        }
        // One fixed pattern with a German locale is created once and reused. It formats both the
        // validity time and the purchase time.
        val dateTimeFormatter = remember { DateTimeFormatter.ofPattern("dd.MM.yy H:mm", Locale.GERMAN) }
        // The string is recomputed only when validityTime changes. The zone is fixed to
        // Europe/Berlin, whatever the device's own zone is.
        val refreshedTime = remember(ticket.validityTime) {
            ticket.validityTime.atZone(ZoneId.of("Europe/Berlin")).format(dateTimeFormatter)
        }
        Text(
            text = stringResource(id = R.string.eos_mob_ticket__ticket_temporal_validity_time_format, refreshedTime),
            modifier = Modifier.padding(start = 18.dp, top = 12.dp, end = 18.dp),
            fontSize = 14.sp,
        )
        ticket.validityInfo?.let {
            Text(
                text = it,
                modifier = Modifier.padding(start = 18.dp, top = 3.dp, end = 18.dp),
                fontSize = 14.sp,
            )
        }
        // Every code form uses this modifier, including the empty placeholder Box. A missing
        // barcode bitmap therefore keeps the same padding and width.
        val codeModifier = Modifier
            .padding(start = 12.dp, top = 16.dp, end = 12.dp)
            .fillMaxWidth()
            .weight(1f, fill = false)
        // None draws nothing, and the ticket text follows directly. A countdown takes the slot
        // where a barcode would otherwise appear.
        when (entitlementCode) {
            EntitlementCode.None -> {}
            is EntitlementCode.Countdown -> showCountdown(
                entitlementCode.expiresAt,
                entitlementCode.totalDuration,
                timeProvider,
                codeModifier,
            )
            is EntitlementCode.Barcode -> {
                if (entitlementCode.bitmap != null) {
                    // Tapping the barcode calls the brightness toggle supplied through
                    // showTicketScreen.
                    Image(
                        bitmap = entitlementCode.bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = codeModifier.clickable { onToggleScreenBrightness() },
                        contentScale = ContentScale.Fit,
                    )
                } else {
                    // Without a bitmap, an empty box still occupies the code slot, so the error
                    // text and the fields below stay in place.
                    Box(modifier = codeModifier)
                }
                // The error is shown centred under the barcode or its placeholder, using its
                // toString text.
                entitlementCode.error?.also {
                    Text(
                        text = it.toString(),
                        modifier = Modifier.padding(horizontal = 12.dp).fillMaxWidth(),
                        color = colorResource(id = R.color.eos_ui_error),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
        // The description is always laid out. When it is null, an empty string keeps its 16 dp top
        // padding in the layout.
        Text(
            text = ticket.description ?: "",
            modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp),
            fontSize = 14.sp,
            lineHeight = 23.sp,
        )
        ticket.header?.also {
            Text(
                text = it,
                modifier = Modifier.padding(start = 24.dp, top = 28.dp, end = 24.dp),
                fontSize = 14.sp,
            )
        }
        // The title sits 3 dp below a header when one exists, and 28 dp below the previous item
        // otherwise. Either way, the title block starts 28 dp down.
        Text(
            text = ticket.title,
            modifier = Modifier.padding(start = 24.dp, top = if (ticket.header != null) 3.dp else 28.dp, end = 24.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.W800,
        )
        Text(
            text = ticket.subtitle.toString(),
            modifier = Modifier.padding(start = 24.dp, top = 3.dp, end = 24.dp),
            fontSize = 13.sp,
            fontWeight = FontWeight.W800,
            lineHeight = 23.sp,
        )
        ticket.highlight?.also {
            // The background is applied before the inner padding. The grey band therefore spans
            // the full width, while the text is inset by 24 dp.
            Text(
                text = it.toString(),
                modifier = Modifier
                    .padding(top = 8.dp)
                    .background(Color(0xFFDADADA), RectangleShape)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 4.dp),
                color = Color.Black,
                fontSize = 18.sp,
                fontWeight = FontWeight.W800,
            )
        }
        ticket.note?.also {
            Text(
                text = it,
                modifier = Modifier.padding(start = 24.dp, top = 28.dp, end = 24.dp),
                color = LocalEosColors.current.noteText,
                fontSize = 13.sp,
                fontWeight = FontWeight.W800,
                lineHeight = 18.sp,
            )
        }
        ticket.ticketId?.also {
            Text(
                text = stringResource(id = R.string.eos_mob_ticket__ticket_id_format, it),
                modifier = Modifier.padding(start = 24.dp, top = 28.dp, end = 24.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.W800,
            )
        }
        ticket.additionalInfo?.also {
            Text(
                text = it,
                modifier = Modifier.padding(start = 24.dp, top = 3.dp, end = 24.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.W800,
            )
        }
        // Purchase time is optional, and null skips the line entirely. The formatted value is
        // recomputed only when purchaseTime changes.
        val formattedPurchaseTime = remember(ticket.purchaseTime) {
            ticket.purchaseTime?.atZone(ZoneId.of("Europe/Berlin"))?.format(dateTimeFormatter)
        }
        formattedPurchaseTime?.also {
            Text(
                text = stringResource(id = R.string.eos_mob_ticket__ticket_purchase_format, it),
                modifier = Modifier.padding(start = 24.dp, top = 3.dp, end = 24.dp),
                fontSize = 14.sp,
                fontWeight = FontWeight.W800,
            )
        }
        // A logo is drawn only for the Logo state. The animated flag decides whether the same
        // resource id plays as a raw animation or appears as a static painter.
        if (animatedLogoState is AnimatedLogoState.Logo) {
            val resId = animatedLogoState.resId
            if (animatedLogoState.animated) {
                AnimatedLogo(
                    AnimatedLogoSource(LogoResource.Raw(resId)),
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 8.dp, end = 24.dp)
                        .height(30.dp),
                )
            } else {
                // FillHeight scales the image to the 30 dp height, and CenterStart keeps it
                // aligned with the text's start edge.
                Image(
                    painter = painterResource(id = resId),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp, top = 8.dp, end = 24.dp)
                        .height(30.dp),
                    alignment = Alignment.CenterStart,
                    contentScale = ContentScale.FillHeight,
                )
            }
        }
        // The optional bitmap fills the width and is at least 150 dp tall. It is drawn at its
        // scaled natural height inside that box.
        bitmap?.also {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                    .heightIn(min = 150.dp),
            ) {
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth,
                )
            }
        }
        // The navigation bar inset at the end lets the last content scroll clear of the system
        // bar.
        Spacer(modifier = Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
    }
}

/**
 * Top-level ticket screen. All user actions go out through the close, brightness and ticketAction
 * callbacks; this function keeps no state of its own.
 */
@Composable
fun showTicketScreen(
    ticket: Ticket2,
    ticketState: TicketState,
    nativeHeaderState: NativeHeader.State,
    entitlementCode: EntitlementCode,
    timeProvider: TimeProvider,
    animatedLogoState: AnimatedLogoState,
    bitmap: Bitmap?,
    imageLoader: ImageLoader,
    toggleScreenBrightness: () -> Unit,
    close: () -> Unit,
    ticketAction: (String) -> Unit,
) {
    // The first three states show the ticket, the fourth one an error screen
    when (ticketState.ordinal) {
        0, 1, 2 -> {
            // The container passes down a modifier that is applied to the full-size Box. Details
            // come first and the header second, so the header is drawn on top of the scrolling
            // body.
            TicketActionContainer(ticketAction, false) { insetConsumingModifier ->
                Box(modifier = insetConsumingModifier.fillMaxSize()) {
                    showTicketDetails(ticket, entitlementCode, timeProvider, animatedLogoState, bitmap, imageLoader, toggleScreenBrightness)
                    ticketHeader(nativeHeaderState, close)
                }
            }
        }
        // The error screen receives only the close callback; ticket data and the other callbacks
        // are not passed to it.
        3 -> ErrorScreen(close)
        else -> throw NoWhenBranchMatchedException()
    }
}
