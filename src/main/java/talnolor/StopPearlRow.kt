package talnolor

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat

/** Where a pearl sits on the string: at its start, in its middle or at its end. */
enum class StringOfPearlsConfig { START, MIDDLE, END }

/** The width of a half of the line (and the size of the pearl on it). */
enum class PearlSize(val width: Float) { SMALL(2f), BIG(4f) }

/** How a line is drawn: its [color] (where the stop gives none) and whether it is [dashed]. */
class LineStyle(val color: Color, val dashed: Boolean) {

    /** The styles of one kind of line. */
    class Styles(color: Color) {
        val solid = LineStyle(color, false)
    }

    companion object {
        /** The line of the travelled section. */
        val Defaults = Styles(Color(0xFF2B2E38))

        /** The line outside the travelled section. */
        val inactive = Styles(Color(0xFFB0B4BC))
    }
}

/**
 * The pearl of a stop and the line through it: the [position] on the string, the sizes of the
 * halves above and below, the [lineStyle], and the colours of the halves and the pearl (null: the
 * line style's colour).
 */
class PearlConfig(
    val position: StringOfPearlsConfig,
    val topSize: PearlSize,
    val bottomSize: PearlSize,
    val lineStyle: LineStyle,
    val topColor: Color?,
    val bottomColor: Color?,
    val pearlColor: Color?,
)

/** The string of pearls of one row: the line halves and the pearl in the middle. */
@Composable
fun Pearl(config: PearlConfig, modifier: Modifier) {
    Canvas(modifier) {
        val x = size.width / 2
        val dash = if (config.lineStyle.dashed) PathEffect.dashPathEffect(floatArrayOf(8f, 8f)) else null
        if (config.position != StringOfPearlsConfig.START) {
            drawLine(config.topColor ?: config.lineStyle.color, Offset(x, 0f), Offset(x, size.height / 2), config.topSize.width.dp.toPx(), pathEffect = dash)
        }
        if (config.position != StringOfPearlsConfig.END) {
            drawLine(config.bottomColor ?: config.lineStyle.color, Offset(x, size.height / 2), Offset(x, size.height), config.bottomSize.width.dp.toPx(), pathEffect = dash)
        }
        val radius = (if (config.position == StringOfPearlsConfig.MIDDLE) 4 else 6).dp.toPx()
        drawCircle(config.pearlColor ?: config.lineStyle.color, radius, Offset(x, size.height / 2))
    }
}

/** A time of a row: the time, struck when cancelled, and its realtime part in its colour. */
@Composable
private fun TimeText(label: TimeLabel) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label.time, style = nxtTypography().styles.label.medium.regular.style, textDecoration = if (label.struck) TextDecoration.LineThrough else null)
        val color = label.realtimeColor?.let { Color(it) } ?: Color.Unspecified
        if (label.realtime != null) Text(" " + label.realtime, color = color, style = nxtTypography().styles.label.medium.regular.style)
        if (label.realtimeIcon) Box(Modifier.padding(start = 4.dp).size(8.dp).background(color, RoundedCornerShape(4.dp)))
    }
}

/** A small message box: its icon and text (HTML tags dropped); a tap calls its handler. */
@Composable
fun MessageboxSmall(config: MessageboxConfig) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 2.dp)
            .let { if (config.clickHandler != null) it.clickable(onClick = config.clickHandler) else it },
        verticalAlignment = Alignment.CenterVertically
    ) {
        config.icon?.let { Image(it, null, Modifier.size(16.dp)) }
        Text(HtmlCompat.fromHtml(config.text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString(), Modifier.padding(start = 4.dp), maxLines = if (config.isShortMessage) 1 else Int.MAX_VALUE)
    }
}

/**
 * A stop of the stop list: its arrival and departure, the string of pearls, then its name (bold
 * when [highlighted]) with the message [icon], its infos and message boxes; a [dimmed] stop lies
 * outside the travelled section. Read out as [contentDescription].
 */
@Composable
fun StopPearlRow(
    name: String,
    highlighted: Boolean,
    dimmed: Boolean,
    icon: Icon?,
    primaryText: AnnotatedString?,
    primaryDescription: CharSequence?,
    secondaryText: AnnotatedString?,
    secondaryDescription: CharSequence?,
    arrivalTime: TimeLabel?,
    departureTime: TimeLabel?,
    pearlConfig: PearlConfig,
    messages: List<MessageboxConfig>,
    contentDescription: String,
) {
    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min).alpha(if (dimmed) 0.5f else 1f)) {
        Column(Modifier.width(72.dp).padding(vertical = 8.dp).clearAndSetSemantics { }) {
            arrivalTime?.let { TimeText(it) }
            departureTime?.let { TimeText(it) }
        }
        Pearl(pearlConfig, Modifier.width(24.dp).fillMaxHeight())
        Column(Modifier.weight(1f).padding(start = 8.dp, top = 8.dp, bottom = 8.dp)) {
            Row(Modifier.clearAndSetSemantics { this.contentDescription = contentDescription }, verticalAlignment = Alignment.CenterVertically) {
                Text(name, fontWeight = if (highlighted) FontWeight.Bold else null)
                icon?.let { Image(it, null, Modifier.padding(start = 4.dp).size(16.dp)) }
            }
            primaryText?.let { Text(it, Modifier.clearAndSetSemantics { primaryDescription?.let { d -> this.contentDescription = d.toString() } }) }
            secondaryText?.let { Text(it, Modifier.clearAndSetSemantics { secondaryDescription?.let { d -> this.contentDescription = d.toString() } }) }
            messages.forEach { MessageboxSmall(it) }
        }
    }
}
