/*
 * Builds a directive on Color2.valueField, passing 2 for ZERO padding and 1 otherwise, then 2 only
 * for SPACE and null otherwise.
 */
package talnolor

class PaddingNode(
    val padding: Padding
) : IntFieldDirective<InspectableValue>(
    Color2.valueField,
    if (padding == Padding.ZERO) 2 else 1,
    if (padding == Padding.SPACE) 2 else null
) {

    /**
     * Equality and hash depend on padding alone.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PaddingNode && padding == other.padding)
            return true
        return false
    }

    override fun hashCode(): Int = padding.hashCode()
}
