/*
 * Returns true for a string with at least one character; non-String input fails the cast.
 */
package talnolor

class NonEmptyStringPredicate : Function1Compat<Any?, Any?> {
    override
    fun invoke(
        o: Any?
    ): Any? {
        val text = o as String
        return text.length > 0
    }
}
