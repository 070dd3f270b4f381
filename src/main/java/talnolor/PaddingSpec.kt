/*
 * Ties a Padding choice to the number field: ZERO passes 2 instead of 1 as the second argument,
 * and SPACE passes 2 instead of null as the third.
 */
package talnolor

class PaddingSpec(val padding: Padding) : UnsignedFieldDirective<FieldContainer>(
    FieldSpecs.numberField,
    if (padding == Padding.ZERO) 2 else 1,
    if (padding == Padding.SPACE) 2 else null
) {
    /**
     * Equality and hashCode both depend only on padding.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PaddingSpec) {
            val otherPadding = other.padding
            return padding == otherPadding
        }
        return false
    }
    override fun hashCode(): Int = padding.hashCode()
}
