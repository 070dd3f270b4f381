/*
 * Builds the interpretation error text on demand from the input, the indexed field's description
 * and the reason.
 */
package talnolor

class InterpretErrorMessage(
    val input: String,
    val formats: FormatTable<*>,
    val index: Int,
    val reason: ErrorReason,
) : Function0<String> {
    override fun invoke(): String =
        "Can not interpret the string '$input' as ${formats.fields[index].description}: ${reason.message()}"
}
