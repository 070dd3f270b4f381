/*
 * Pairs found stops with nested distance lists; EMPTY represents a search with no stops.
 */
package talnolor

data class StopSearchResult(
    @JvmField val stops: List<StopLocation>,
    @JvmField val distances: List<List<Double>>
) {
    companion object {
        // Shared result without any stops
        @JvmField
        val EMPTY = StopSearchResult(emptyList(), emptyList())
    }
}
