/*
 * Splits a raw query string into name/value pairs and stores them in a query parameters object;
 * parseQuery always passes decode = false, so it does no percent-decoding. parseQuery scans the
 * string once, tracking where each '&'-separated segment starts and where its first '=' is. It
 * hands each segment's bounds to addQueryPair, which trims whitespace with trimLeading and
 * trimTrailing and appends the result to one shared builder. The builder's values are wrapped into
 * the result only after the last segment has been handled.
 */
package talnolor

object QueryParser {

    fun addQueryPair(builder: QueryParametersBuilder, s: String, start: Int, delim: Int, end: Int, decode: Boolean) {
        // Without '=' the whole segment is a name with no value. For example, segment " b " trims
        // to "b" and is appended with an empty list. A segment that trims to nothing is dropped.
        if (delim == -1) {
            val nameStart = trimLeading(start, end, s)
            val nameEnd = trimTrailing(nameStart, end, s)
            if (nameEnd > nameStart) {
                val name = if (decode) s.decodeQueryComponent(nameStart, nameEnd) else s.substring(nameStart, nameEnd)
                builder.appendAll(emptyList(), name)
            }
        } else {
            val name1 = trimLeading(start, delim, s)
            val name2 = trimTrailing(name1, delim, s)
            // If the name is blank after trimming, the whole pair is skipped, value included, so
            // "=x" adds nothing.
            if (name2 > name1) {
                val name = if (decode) s.decodeQueryComponent(name1, name2) else s.substring(name1, name2)
                // Key exists, value is optional and may be empty
                val value1 = trimLeading(delim + 1, end, s)
                val value2 = trimTrailing(value1, end, s)
                // plusIsSpace is passed only when decoding the value, not the name.
                val value = if (decode) {
                    s.decodeQueryComponent(value1, value2, plusIsSpace = true)
                } else {
                    s.substring(value1, value2)
                }
                builder.append(name, value)
            }
        }
    }

    fun parseQuery(query: String): QueryParameters {
        // An empty string has lastIndex -1, so it returns the shared empty result without creating
        // a builder.
        if (query.lastIndex < 0) {
            return QueryParameters.Empty
        }
        val builder = newQueryParametersBuilder()

        // Parsing stops once this many parameters have been added.
        val limit = 1_000
        var totalParams = 0

        var start = 0
        var pos = 0  // Index of current char
        var delim = -1
        // Only the first '=' of a segment is kept, so "a=b=c" yields name "a" and value "b=c".
        scanChars@ while (pos <= query.lastIndex) {
            when (query[pos]) {
                '=' -> {
                    // Always remember the first delimiter between key/value
                    if (delim == -1) {
                        delim = pos
                    }
                }
                '&' -> {
                    addQueryPair(builder, query, start, delim, pos, decode = false)

                    start = pos + 1
                    delim = -1

                    // The counter rises on every '&', even for empty segments such as "&&", so it
                    // counts separators rather than pairs actually added.
                    if (++totalParams == limit) {
                        break@scanChars
                    }
                }
            }
            pos++
        }

        // When the limit was reached, the text after the last counted '&' is never parsed.
        if (totalParams != limit) {
            addQueryPair(builder, query, start, delim, query.length, decode = false)
        }

        return QueryParametersImpl(builder.values)
    }

    fun trimLeading(start: Int, end: Int, s: String): Int {
        var index = start
        while (index < end && s[index].isWhitespace()) {
            index++
        }
        return index
    }

    fun trimTrailing(firstTrimmed: Int, end: Int, s: String): Int {
        var lastTrimmed = end
        // The loop stops at firstTrimmed, so the result is never below it. For example, "  ab "
        // with start 0 and end 5 gives 2 from trimLeading and 4 here, the span "ab".
        while (lastTrimmed > firstTrimmed && s[lastTrimmed - 1].isWhitespace()) {
            lastTrimmed--
        }
        return lastTrimmed
    }
}
