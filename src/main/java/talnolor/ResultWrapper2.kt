/*
 * Exposes a ResultData as a ResultItem by reading each property from the wrapped result on every
 * access rather than copying it.
 */
package talnolor

class ResultWrapper2(private val result: ResultData) : ResultItem {
    override val searchResult: LocationContainer
        get() = result.searchResult
    override val title: String
        get() = result.title
    override val subtitle: String
        get() = result.subtitle
    override val price: HciConnectionScoreGroupSettings
        get() = result.price
    override val duration: String
        get() = result.duration
    override val origin: OriginItem
        get() = result.origin
    override val destination: String
        get() = result.destination
    /**
     * The cast does not check element types, so a mismatch shows up only when an element is used.
     */
    override val legs: List<LegItem>
        get() = result.legs as List<LegItem>
    override val connections: List<ConnectionItem>
        get() = result.connections as List<ConnectionItem>
}
