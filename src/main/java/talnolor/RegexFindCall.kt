/*
 * Finds the regex in the input from startIndex, first checking with a Java matcher and returning
 * null there, otherwise returning Kotlin's find result.
 */
package talnolor

class RegexFindCall(val regex: Regex, val input: String, val startIndex: Int) : Function0<MatchResult?>
{
    override operator fun invoke(): MatchResult? {
        val regex = this.regex
        val input = this.input
        val matcher = regex.toPattern().matcher(input)

        return if (!matcher.find(this.startIndex)) null else regex.find(input, startIndex)
    }
}
