/*
 * Returns the Char at the given index of a bl8's a, as a Function2.
 */
package talnolor

class CharAtMapper : Function2<bl8, Int, Char> {
    override fun invoke(m: bl8, index: Int): Char {
        return m.a[index]
    }
}
