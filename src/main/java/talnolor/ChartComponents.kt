@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The outline of a surface. */
typealias SurfaceShape = Shape

/** The changed flags of a restart lambda, as it hands them on to its composable again. */
object ChangedFlags {
    fun update(flags: Int): Int = androidx.compose.runtime.updateChangedFlags(flags)
}

object ChartComponents {
    /**
     * A chart on a surface of [style] framed in [axisColor]: [headerContent] in [titleColor] at
     * [titleSize] sp, the plot [chartData] on [fillColor] framed in [gridColor] with [lineColor] as
     * its drawing colour, then [bodyContent] and [footerContent] (colours packed).
     */
    @Composable
    fun ChartContent(
        chartData: ConnectionIcon, modifier: Modifier,
        headerContent: (Composer, Int) -> Unit, bodyContent: (Composer, Int) -> Unit, footerContent: (Composer, Int) -> Unit,
        style: SurfaceShape, titleColor: Long, titleSize: Float, lineColor: Long, fillColor: Long, axisColor: Long, gridColor: Long,
    ) {
        Surface(modifier, shape = style, border = BorderStroke(1.dp, Color(axisColor.toULong()))) {
            Column(Modifier.padding(8.dp)) {
                CompositionLocalProvider(
                    LocalContentColor provides Color(titleColor.toULong()),
                    LocalTextStyle provides LocalTextStyle.current.copy(fontSize = titleSize.sp),
                ) { slot(headerContent) }
                Box(
                    Modifier.fillMaxWidth().padding(vertical = 8.dp)
                        .background(Color(fillColor.toULong())).border(1.dp, Color(gridColor.toULong()))
                ) {
                    CompositionLocalProvider(LocalContentColor provides Color(lineColor.toULong())) { slot(chartData) }
                }
                slot(bodyContent)
                slot(footerContent)
            }
        }
    }

    /** Composer form of [ChartContent]; [changed] and [defaults] are its two words of changed flags. */
    fun Chart(
        chartData: ConnectionIcon, modifier: Modifier,
        headerContent: (Composer, Int) -> Unit, bodyContent: (Composer, Int) -> Unit, footerContent: (Composer, Int) -> Unit,
        style: SurfaceShape, titleColor: Long, titleSize: Float, lineColor: Long, fillColor: Long, axisColor: Long, gridColor: Long,
        composer: Composer, changed: Int, defaults: Int,
    ) = runComposable(composer) {
        ChartContent(chartData, modifier, headerContent, bodyContent, footerContent, style, titleColor, titleSize, lineColor, fillColor, axisColor, gridColor)
    }
}
