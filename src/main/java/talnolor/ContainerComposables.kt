package talnolor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** Sizes shared by the small content boxes. */
object Dimens {
    /** The side of the square box an icon is drawn in. */
    val size = 24.dp
}

/** A grey box in [shape]'s place where no content is given. */
@Composable
fun PlaceholderWrapper(modifier: Modifier) {
    Box(modifier.size(Dimens.size).background(Color(0xFFE7E9EB), RoundedCornerShape(4.dp)))
}

/** [content] on a filled background. */
@Composable
fun FilledWrapper(modifier: Modifier, content: @Composable () -> Unit) {
    Box(modifier.background(nxtColors().accent.copy(alpha = 0.15f), RoundedCornerShape(4.dp)).padding(4.dp)) { content() }
}

/** [content] inside an outline. */
@Composable
fun OutlinedWrapper(modifier: Modifier, content: @Composable () -> Unit) {
    Box(modifier.border(BorderStroke(1.dp, nxtColors().content.muted), RoundedCornerShape(4.dp)).padding(4.dp)) { content() }
}

/**
 * [content] in a box with a border of [colorEnabled] (or [colorDisabled] when [enabled2] is off)
 * in [shape]; a tap calls [onClick] while [enabled].
 */
@Composable
fun BorderedBox(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled2: Boolean,
    colorEnabled: Long,
    colorDisabled: Long,
    shape: Shape,
    content: @Composable () -> Unit,
) {
    val border = Color((if (enabled2) colorEnabled else colorDisabled).toULong())
    Box(modifier.border(1.dp, border, shape).clip(shape).clickable(enabled = enabled, onClick = onClick), contentAlignment = Alignment.Center) {
        content()
    }
}

/** Composer form of [BorderedBox]. */
fun BorderedContent(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled2: Boolean,
    colorEnabled: Long,
    colorDisabled: Long,
    shape: Shape,
    content: @Composable () -> Unit,
    composer: Composer,
    changed: Int,
) = runComposable(composer) { BorderedBox(enabled, onClick, modifier, enabled2, colorEnabled, colorDisabled, shape, content) }

object ContainerComposables {
    /**
     * A row in [shape] on a gradient from [startColor] to [endColor] (packed Compose colours):
     * [content] fills it, [trailing] closes it.
     */
    @Composable
    fun Container(modifier: Modifier, content: @Composable () -> Unit, trailing: @Composable () -> Unit, shape: Shape, startColor: Long, endColor: Long) {
        val brush = Brush.horizontalGradient(listOf(Color(startColor.toULong()), Color(endColor.toULong())))
        Row(modifier.fillMaxWidth().clip(shape).background(brush).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) { content() }
            trailing()
        }
    }

    /** Composer form of [Container]; the contents are composable lambdas. */
    @Suppress("UNCHECKED_CAST")
    fun container(
        modifier: Modifier,
        content: (Composer, Int) -> Unit,
        trailing: (Composer, Int) -> Unit,
        shape: Shape,
        startColor: Long,
        endColor: Long,
        composer: Composer,
        changed: Int,
    ) = runComposable(composer) {
        Container(modifier, content as @Composable () -> Unit, trailing as @Composable () -> Unit, shape, startColor, endColor)
    }
}
