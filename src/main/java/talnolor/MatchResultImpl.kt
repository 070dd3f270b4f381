/*
 * Wraps a Matcher that is already positioned on one match so it can be used as a Kotlin
 * MatchResult. The range, value and group values are all read from that Matcher when they are
 * accessed. next() searches with a new Matcher, so this result's position never changes.
 */
package talnolor

import java.util.regex.Matcher
import kotlin.text.MatchResult

internal class MatchResultImpl(
    private val matcher: Matcher,
    private val input: String
) : MatchResult {

    override fun next(): MatchResult? {
        // An empty match moves one character further so the search does not stall
        val nextIndex = matcher.end() + if (matcher.end() == matcher.start()) 1 else 0
        // After an empty match at the end of the input, nextIndex passes the end. For example, an
        // empty match at 5 in a five-character string gives 6, so there is no next match.
        if (nextIndex > input.length) return null
        val nextMatcher = matcher.pattern().matcher(input)

        return if (nextMatcher.find(nextIndex)) {
            MatchResultImpl(nextMatcher, input)
        } else {
            null
        }
    }

    override val groups: MatchGroupCollection = MatcherGroups(this)

    /**
     * The Matcher's end is exclusive, so one is subtracted. An empty match at 3 gives the empty
     * range 3..2.
     */
    override val range: IntRange
        get() = matcher.start()..(matcher.end() - 1)

    private var groupList: List<String>? = null

    override val groupValues: List<String>
        get() = groupList ?: object: AbstractList<String>() {
            override val size: Int
                get() = matcher.groupCount() + 1

            // A group that did not take part in the match reads as an empty string, not null.
            override fun get(index: Int): String = matcher.group(index) ?: ""
        }.also { groupList = it }

    override val value: String
        get() = matcher.group()
}
