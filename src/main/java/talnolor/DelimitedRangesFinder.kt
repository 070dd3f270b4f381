/*
 * Searches text from a start index for the earliest position where any of the delimiters matches,
 * returning that position and the matched delimiter's length. A single case-sensitive delimiter
 * takes a direct indexOf path; otherwise each index is scanned in turn and the delimiters are
 * tried in list order, so at one index the earlier-listed delimiter wins.
 */
package talnolor

// Finds the first delimiter at or after startIndex.
// first: index of the delimiter in the text
// second: length of the delimiter
class DelimitedRangesFinder(
    private val delimiters: List<String>,
    private val ignoreCase: Boolean
) : (CharSequence, Int) -> Pair<Int, Int>? {

    override fun invoke(text: CharSequence, startIndex: Int): Pair<Int, Int>? {
        val found: Pair<Int, String>? = if (!ignoreCase && delimiters.size == 1) {
            val delimiter = delimiters.single()
            val delimiterIndex = text.indexOf(delimiter, startIndex, ignoreCase = false)
            if (delimiterIndex < 0) null else delimiterIndex to delimiter
        } else {
            // A negative start is raised to 0, and the range runs through text.length inclusive.
            // For example, with delimiters ["ab", "a"], text "xab" and start 0, index 0 matches
            // nothing and index 1 matches "ab" first, giving (1, 2).
            val indices = startIndex.coerceAtLeast(0)..text.length
            if (text is String) {
                indices.firstNotNullOfOrNull { index ->
                    delimiters.firstOrNull { it.regionMatches(0, text, index, it.length, ignoreCase) }
                        ?.let { index to it }
                }
            } else {
                indices.firstNotNullOfOrNull { index ->
                    delimiters.firstOrNull { it.regionMatches(0, text, index, it.length, ignoreCase) }
                        ?.let { index to it }
                }
            }
        }
        // Swaps the matched delimiter string for its length, so no match stays null.
        return found?.let { it.first to it.second.length }
    }
}
