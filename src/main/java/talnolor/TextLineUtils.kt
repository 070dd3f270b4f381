/*
 * Writes each line of value's text as "prefix: line" followed by \r\n; null appends nothing, while
 * empty text gives one "prefix: " line.
 */
package talnolor

object TextLineUtils {
    val LINE_SPLITTER = Regex("\r\n|\r|\n")

    fun <T> appendPrefixedLines(sb: StringBuilder, prefix: String, value: T) {
        val lines = value?.toString()?.split(LINE_SPLITTER)
        if (lines != null) {
            for (line in lines) {
                sb.append("$prefix: $line\r\n")
            }
        }
    }
}
