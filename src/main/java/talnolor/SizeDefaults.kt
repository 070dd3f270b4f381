/*
 * Holds shared animation defaults for Size values: a converter between Size and a two-dimensional
 * vector, a visibility threshold, and a spring spec that uses that threshold. The converter and
 * the threshold feed defaultSpec.
 */
package talnolor

import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSpecified

internal object SizeDefaults {
    private val unspecifiedSize = AnimationVector2D(Float.NaN, Float.NaN)

    // Unspecified sizes map to a NaN vector instead of failing on their packed value
    val sizeConverter: TwoWayConverter<Size, AnimationVector2D>
        = TwoWayConverter(
            convertToVector = { size: Size ->
                if (size.isSpecified) AnimationVector2D(size.width, size.height) else unspecifiedSize
            },
            convertFromVector = { vector: AnimationVector2D -> Size(vector.v1, vector.v2) }
        )
    /**
     * Each dimension counts as settled once it is within 0.01 of its target.
     */
    val visibilityThreshold: Size
        = Size(0.01f, 0.01f)
    /**
     * The spring uses SpringSpec's default damping and stiffness, with only the visibility
     * threshold set here.
     */
    val defaultSpec: SpringSpec<Size>
        = SpringSpec(visibilityThreshold = visibilityThreshold)
}
