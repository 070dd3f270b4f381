/*
 * Provides a small Compose design layer: default colours and label text styles sit in static
 * composition locals that nxtColors and nxtTypography read, and the divider, avatar and signet
 * composables draw with those values. A caller can override either local for a subtree with a
 * CompositionLocalProvider; because the locals are static, a change of the provided value
 * recomposes the whole subtree, not only the composables that read it.
 */
package talnolor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Text and icon colours of the NXT design system. */
data class NxtContentColors(val primary: Color = Color(0xFF2B2E38), val muted: Color = Color(0xFF5F6470))

/**
 * The default set that LocalNxtColors gives; accent tints the avatar's background circle.
 */
data class NxtColors(val content: NxtContentColors = NxtContentColors(), val accent: Color = Color(0xFF1E6FD9))

/** One text style in its regular and strong weight. */
data class NxtTextWeights(val regular: NxtTextStyle, val strong: NxtTextStyle)

/**
 * Wraps a TextStyle so each size and weight is reached as styles.label.<size>.<weight>.style.
 */
data class NxtTextStyle(val style: TextStyle)

data class NxtTextSizes(val large: NxtTextWeights, val medium: NxtTextWeights)

data class NxtTextStyles(val label: NxtTextSizes)

data class NxtTypography(val styles: NxtTextStyles)

/**
 * Builds both weights for one size in sp, e.g. weights(16) gives 16 sp normal and 16 sp bold.
 */
private fun weights(size: Int) = NxtTextWeights(
    NxtTextStyle(TextStyle(fontSize = size.sp)),
    NxtTextStyle(TextStyle(fontSize = size.sp, fontWeight = FontWeight.Bold)),
)

/**
 * Read through nxtColors(); without a provider above, these defaults apply.
 */
val LocalNxtColors = staticCompositionLocalOf { NxtColors() }

/**
 * Label sizes: large is 16 sp and medium 14 sp, each in regular and bold.
 */
val LocalNxtTypography = staticCompositionLocalOf { NxtTypography(NxtTextStyles(NxtTextSizes(weights(16), weights(14)))) }

@Composable
fun nxtColors(): NxtColors = LocalNxtColors.current

@Composable
fun nxtTypography(): NxtTypography = LocalNxtTypography.current

enum class DividerStyle { PLAIN, DOTTED }

/** A horizontal line; DOTTED draws it thinner and lighter. */
@Composable
fun NxtDivider(style: DividerStyle) {
    // PLAIN uses the primary content colour at 20% opacity and 1 dp, DOTTED the muted colour at
    // full opacity and 0.5 dp.
    HorizontalDivider(
        thickness = if (style == DividerStyle.DOTTED) 0.5.dp else 1.dp,
        color = if (style == DividerStyle.DOTTED) nxtColors().content.muted else nxtColors().content.primary.copy(alpha = 0.2f)
    )
}

@Composable
fun NxtVerticalDivider() {
    // Fixed at 24 dp tall, in the same 20% primary colour as the plain divider.
    VerticalDivider(Modifier.height(24.dp), color = nxtColors().content.primary.copy(alpha = 0.2f))
}

enum class AvatarState { DEFAULT, LOADING }

/**
 * Each value is the avatar's outer diameter; an icon takes half of it and initials a font size of
 * a third of its dp value, e.g. MEDIUM 40 dp gives a 20 dp icon and about 13.3 sp initials.
 */
enum class AvatarSize(val size: Dp) { LARGE(56.dp), MEDIUM(40.dp), SMALL(32.dp), XS(24.dp) }

/**
 * A round avatar: the photo [painter], else the [icon], else the [initials]. LOADING rings it
 * with a progress indicator ([progress] when known). A badge sits at its top end: the
 * [badgeCount] when given, else a dot when [hasBadge].
 */
@Composable
fun Avatar(
    state: AvatarState,
    painter: Painter?,
    hasBadge: Boolean,
    initials: String?,
    size: AvatarSize,
    badgeCount: Int? = null,
    icon: Painter? = null,
    progress: Float? = null,
) {
    // Layers in drawing order: the clipped circle, then the progress ring over it, then the badge
    // on top.
    Box(Modifier.size(size.size)) {
        Box(
            Modifier.fillMaxSize().clip(CircleShape).background(nxtColors().accent.copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center
        ) {
            when {
                // The photo uses initials as its content description, which may be null.
                painter != null -> Image(painter, initials, Modifier.fillMaxSize())
                icon != null -> Image(icon, null, Modifier.size(size.size / 2))
                initials != null -> Text(initials, color = nxtColors().content.primary, fontSize = (size.size.value / 3).sp)
            }
        }
        if (state == AvatarState.LOADING) {
            // With progress the ring shows that fraction, expected from 0 to 1; without it the
            // ring spins indeterminately.
            if (progress != null) CircularProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxSize())
            else CircularProgressIndicator(Modifier.fillMaxSize())
        }
        // A count takes precedence over hasBadge and grows the badge from an 8 dp dot to a 16 dp
        // circle with the number; badgeCount 0 still shows a badge reading 0.
        if (badgeCount != null || hasBadge) {
            Box(
                Modifier.align(Alignment.TopEnd).size(if (badgeCount != null) 16.dp else 8.dp).clip(CircleShape).background(Color(0xFFE63556)),
                contentAlignment = Alignment.Center
            ) {
                if (badgeCount != null) Text("$badgeCount", color = Color.White, fontSize = 9.sp)
            }
        }
    }
}

enum class SignetVariant { DEFAULT, COMPACT }

/** Colours of a signet's card. */
data class SignetStyle(val background: Color, val content: Color, val border: Color = Color.Transparent)

/** One product logo of a signet: its icon and name, or its line badges. */
data class SignetConfig(
    val icon: Int,
    val productName: String?,
    val iconText: String? = null,
    val boxBackgroundColor2: Color,
    val iconBadges: List<String> = emptyList(),
)

/**
 * A product signet: the logo boxes of [logoItems] (laid out in the direction
 * [logoBoxLayoutDirection] gives), the image, and the title, subtitle and description, with a
 * message icon; COMPACT leaves out the description.
 */
@Composable
fun Signet(
    variant: SignetVariant,
    imagePainter: Painter?,
    contentDescription: String?,
    title: String,
    subtitle: String?,
    description: String?,
    messageIconPainter: Painter?,
    messageIconVariant: MessageIconVariant,
    style: SignetStyle,
    isSingleGroup: Boolean,
    logoItems: List<SignetConfig>,
    logoBoxLayoutDirection: () -> Int,
) {
    Row(
        Modifier.fillMaxWidth().background(style.background, RoundedCornerShape(8.dp)).border(1.dp, style.border, RoundedCornerShape(8.dp)).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (imagePainter != null) Image(imagePainter, contentDescription, Modifier.size(32.dp))
        // Called on each recomposition; in RTL the logo order is reversed, e.g. [A, B] is drawn as
        // B, A.
        val boxes = if (logoBoxLayoutDirection() == android.util.LayoutDirection.RTL) logoItems.reversed() else logoItems
        // The cut follows the reversal, so with isSingleGroup in RTL the only box shown is the
        // last entry of logoItems.
        val groups = if (isSingleGroup) boxes.take(1) else boxes
        groups.forEach { config ->
            Row(Modifier.padding(start = 4.dp).background(config.boxBackgroundColor2, RoundedCornerShape(4.dp)).padding(4.dp)) {
                // The label falls back from productName to iconText to empty text; each badge
                // follows, prefixed with a space.
                Text(config.productName ?: config.iconText.orEmpty(), color = Color.White, fontSize = 12.sp)
                config.iconBadges.forEach { Text(" $it", color = Color.White, fontSize = 12.sp) }
            }
        }
        // weight(1f) gives the text column all the width left after the image, logo boxes and
        // message icon.
        Column(Modifier.weight(1f).padding(start = 8.dp)) {
            Text(title, color = style.content, style = nxtTypography().styles.label.large.strong.style)
            if (subtitle != null) Text(subtitle, color = style.content)
            // COMPACT hides only the description; the subtitle still shows.
            if (description != null && variant != SignetVariant.COMPACT) Text(description, color = style.content)
        }
        // The variant's enum name serves as the icon's content description.
        if (messageIconPainter != null) Image(messageIconPainter, messageIconVariant.name, Modifier.size(20.dp))
    }
}
