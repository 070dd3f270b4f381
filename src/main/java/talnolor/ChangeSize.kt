/*
 * Holds a size-change animation setting made of an alignment, a size transform function, an
 * animation spec and a clip flag. Equality, hashing and text form are all based on these four
 * fields.
 */
package talnolor

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntSize as TimeStamp

class ChangeSize(
    alignment: Alignment,
    size: Function1<TimeStamp, TimeStamp>,
    animationSpec: AnimationSpec<TimeStamp>,
    clip: Boolean
) {
    @JvmField
    val alignment: Alignment
    @JvmField
    val sizeTransform: Function1<TimeStamp, TimeStamp>
    @JvmField
    val animationSpec: AnimationSpec<TimeStamp>
    @JvmField
    val clip: Boolean

    init {
        this.alignment = alignment
        this.sizeTransform = size
        this.animationSpec = animationSpec
        this.clip = clip
    }

    /**
     * Two instances are equal only when all four fields match. The size transform is compared by
     * its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChangeSize) return false

        val changeSize = other
        if (alignment != changeSize.alignment) return false
        if (sizeTransform != changeSize.sizeTransform) return false
        if (animationSpec != changeSize.animationSpec) return false
        return clip == changeSize.clip
    }

    /**
     * Combines the four field hashes in field order with the multiply-by-31 scheme. It uses the
     * same fields as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = alignment.hashCode()
        result = 31 * result + sizeTransform.hashCode()
        result = 31 * result + animationSpec.hashCode()
        result = 31 * result + clip.hashCode()
        return result
    }

    /**
     * Gives text such as ChangeSize(alignment=..., size=..., animationSpec=..., clip=true). The
     * transform is printed under the label size, not under its field name.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("ChangeSize")
        sb.append('(')
        sb.append("alignment=")
        sb.append(alignment)
        sb.append(", ")
        sb.append("size=")
        sb.append(sizeTransform)
        sb.append(", ")
        sb.append("animationSpec=")
        sb.append(animationSpec)
        sb.append(", ")
        sb.append("clip=")
        sb.append(clip)
        sb.append(')')
        return sb.toString()
    }
}
