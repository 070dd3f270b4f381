/*
 * Exposes lookup of a character by index as a two-argument function.
 */
package talnolor

class CharAtFunction : Function2<CharSequence, Int, Char> {
    override fun invoke(s: CharSequence, index: Int): Char {
        return s[index]
    }
}
