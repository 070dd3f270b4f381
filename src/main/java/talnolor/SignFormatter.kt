/*
 * Wraps a formatter and writes the sign before delegating the digits to it.
 */
package talnolor

class SignFormatter<V>(
    private val formatter: ValueFormatter<V>,
    private val allSubFormatsNegative:
        (DecimalValue) -> Boolean,
) :
    ValueFormatter<V> {

    override fun format(
        number: DecimalValue,
        builder: StringBuilder,
        forceSign: Boolean,
    ) {
        // With forceSign set, '+' is written even for negatives. Otherwise '-' is written only
        // when the predicate holds, and either case tells the inner formatter a sign exists.
        val negative = !forceSign && allSubFormatsNegative(number)
        if (negative) builder.append('-') else if (forceSign) builder.append('+')
        formatter.format(number, builder, forceSign || negative)
    }
}
