/*
 * Callable that builds an end-of-input error message quoting the remaining unparsed text.
 */
package talnolor

internal class UnexpectedEndOfInputLambda(
  val remainingInput: ParserInput<Any>,
) : () -> Any {
  override fun invoke(): String = buildString {
    append("Unexpected end of input: yet to parse '")
    append(remainingInput.text)
    append('\'')
  }
}
