/*
 * Holds three colors. b passes khe.a the interaction source, a callback returning zn1.b(1.0f,
 * contentColor) and a producer bound to this instance.
 */
package talnolor

class IndicationColors(val backgroundColor: Long, val contentColor: Long, val borderColor: Long) :
    ps8 {

    override fun b(interactionSource: iy8): wy3 {
        // Float.NaN leaves the radius unspecified
        return khe.a(
            interactionSource,
            true,
            Float.NaN,
            object : ko1 {
                override fun a(): Long {
                    return zn1.b(1.0f, contentColor)
                }
            },
            IndicationColorsProducer(this)
        )
    }

    override fun equals(other: Any?): Boolean {
        // Equality is identity only, so two instances with the same colors are never equal.
        return other === this
    }

    override fun hashCode(): Int {
        return -1
    }

}
