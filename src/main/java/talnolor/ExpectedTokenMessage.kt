/*
 * Builds an error message on demand, naming the expected literal and the input text found from
 * start.
 */
package talnolor

internal class ExpectedTokenMessage(
    private val expected: StringLiteralParser<*>,
    private val input: String,
    private val start: Int,
    private val length: Int
) : () -> String {
    override fun invoke(): String {
        return "Expected ${expected.string} but got ${input.subSequence(start, start + length + 1)}"
    }
}
