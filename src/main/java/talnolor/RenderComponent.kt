package talnolor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A [width] x [height] dp component clipped to [shape]: its row of [content] is placed in it by
 * [alignment] and its items spread by [arrangement].
 */
@Composable
fun ComponentBox(
    modifier: Modifier,
    arrangement: Arrangement.Horizontal,
    alignment: Arrangement.Vertical,
    width: Int,
    height: Int,
    shape: Shape,
    content: @Composable RowScope.() -> Unit,
) {
    Column(modifier.size(width.dp, height.dp).clip(shape), verticalArrangement = alignment) {
        Row(horizontalArrangement = arrangement, verticalAlignment = Alignment.CenterVertically, content = content)
    }
}

/** Composer form of [ComponentBox] ([defaults] as the compiler passes it; every argument is given). */
fun renderComponent(
    modifier: Modifier,
    arrangement: Arrangement.Horizontal,
    alignment: Arrangement.Vertical,
    width: Int,
    height: Int,
    shape: Shape,
    content: @Composable RowScope.() -> Unit,
    composer: Composer,
    changed: Int,
    defaults: Int,
) = runComposable(composer) { ComponentBox(modifier, arrangement, alignment, width, height, shape, content) }

/** Lines of text with their tags. */
object TextContent {
    /**
     * The [items] one after the other in [color] (a packed Compose colour), padded by
     * [paddingStart] and [paddingEnd] dp, and the [tags] in small type under them.
     */
    @Composable
    fun Content(modifier: Modifier, items: List<*>, color: Long, tags: List<*>, paddingStart: Float, paddingEnd: Float) {
        val textColor = Color(color.toULong())
        Column(modifier.padding(start = paddingStart.dp, end = paddingEnd.dp)) {
            items.forEach { Text(it.toString(), color = textColor) }
            if (tags.isNotEmpty()) {
                Row { tags.forEach { Text(it.toString(), Modifier.padding(end = 4.dp), color = textColor, fontSize = 10.sp) } }
            }
        }
    }

    /** Composer form of [Content]. */
    @JvmStatic
    fun render(modifier: Modifier, items: List<*>, color: Long, tags: List<*>, paddingStart: Float, paddingEnd: Float, composer: Composer, changed: Int) =
        runComposable(composer) { Content(modifier, items, color, tags, paddingStart, paddingEnd) }
}
