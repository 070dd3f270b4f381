package talnolor

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

/** The design system's progress indicator width, in dp. */
object ProgressIndicatorDefaults {
    @JvmField
    val strokeWidth: Float = 4f
}

/**
 * Composer form of the indicating arc: material3's CircularProgressIndicator in [color] over
 * [trackColor] (packed Compose colours), [strokeWidth] dp wide, with the cap [strokeCap] (0 butt,
 * 1 round, 2 square).
 */
fun ProgressIndicatorImpl(
    modifier: Modifier,
    color: Long,
    strokeWidth: Float,
    trackColor: Long,
    strokeCap: Int,
    composer: Composer,
    changed: Int,
    defaults: Int,
) = runComposable(composer) {
    val cap = when (strokeCap) {
        0 -> StrokeCap.Butt
        2 -> StrokeCap.Square
        else -> StrokeCap.Round
    }
    CircularProgressIndicator(modifier, Color(color.toULong()), strokeWidth.dp, Color(trackColor.toULong()), cap)
}
