/*
 * Stores every argument of one chart call so the call can be replayed later as a function of a
 * Composer and an Int. Invoking it passes the stored values straight to ChartComponents.Chart,
 * with both stored flag values first run through ChangedFlags.update.
 */
package talnolor

class ChartComposableLambda(
    private val chartData: ConnectionIcon,
    private val modifier: androidx.compose.ui.Modifier,
    private val headerContent: (Composer, Int) -> Unit,
    private val bodyContent: (Composer, Int) -> Unit,
    private val footerContent: (Composer, Int) -> Unit,
    private val style: SurfaceShape,
    private val titleColor: Long,
    private val titleSize: Float,
    private val lineColor: Long,
    private val fillColor: Long,
    private val axisColor: Long,
    private val gridColor: Long,
    private val changedFlags: Int,
    private val defaultFlags: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed value given to invoke is not passed on, and bit 1 is always set in the first
        // flags.
        ChartComponents.Chart(
            chartData,
            modifier,
            headerContent,
            bodyContent,
            footerContent,
            style,
            titleColor,
            titleSize,
            lineColor,
            fillColor,
            axisColor,
            gridColor,
            composer,
            ChangedFlags.update(changedFlags or 1),
            ChangedFlags.update(defaultFlags)
        )
    }
}
