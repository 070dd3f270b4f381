/*
 * Pairs a line count with an animated flag and predefines two combinations. Equality and hashing
 * compare both fields, so any instance with the same values as a predefined one is interchangeable
 * with it.
 */
package talnolor

class TextMotion(val lines: Int, val animated: Boolean) {
    companion object {
        val Static: TextMotion = TextMotion(lines = 2, animated = false)

        val Animated: TextMotion = TextMotion(lines = 1, animated = true)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMotion) return false

        if (lines != other.lines) return false
        if (animated != other.animated) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lines.hashCode()
        result = 31 * result + animated.hashCode()
        return result
    }

    override fun toString(): String {
        // The when branches use equals, so TextMotion(1, true) prints as TextMotion.Animated and
        // TextMotion(3, false) prints as Invalid.
        return when (this) {
            Static -> "TextMotion.Static"
            Animated -> "TextMotion.Animated"
            else -> "Invalid"
        }
    }
}
