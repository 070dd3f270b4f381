/*
 * Finds the next delimiter character from a given position, as a two-argument function.
 */
package talnolor

internal class DelimiterRangeFinder(
        private val delimiters: CharArray,
        private val ignoreCase: Boolean,
) : Function2<CharSequence, Int, Translation<Int, Int>?> {

    override fun invoke(input: CharSequence, currentPosition: Int): Translation<Int, Int>? {
        val index = PathUtils.findAnyOf(input, delimiters, currentPosition, ignoreCase)
        // A negative index means no match, and each match spans one character: a delimiter at 7
        // gives Translation(7, 1).
        return if (index < 0) null else Translation(index, 1)
    }

}
