/*
 * Builds the error text on demand, reading the shared counter only when invoked.
 */
package talnolor

import kotlin.jvm.internal.Ref

class DigitsErrorMessage(
    private val digitCount: Ref.IntRef,
    private val parser: DigitSpanParser<Any>
) : () -> Any {
    override fun invoke(): Any =
        "Only found " + digitCount.element + " digits in a row, but need to parse " + parser.description()
}
