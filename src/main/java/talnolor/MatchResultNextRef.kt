/*
 * Exposes MatchResult.next as a reusable function value, which returns the following match or null
 * when none remains.
 */
package talnolor

/**
 * Function reference to [MatchResult.next].
 */
class MatchResultNextRef : (MatchResult) -> MatchResult? {

    override operator fun invoke(receiver: MatchResult): MatchResult? = receiver.next()

    companion object {
        val INSTANCE = MatchResultNextRef()
    }
}
