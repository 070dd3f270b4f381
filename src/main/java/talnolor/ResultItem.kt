package talnolor

/** The origin of a search result. */
interface OriginItem

/** A leg of a search result's connection. */
interface LegItem

/** A connection of a search result. */
interface ConnectionItem

/** A search result as a results list shows it: its location, texts, price, duration, origin, destination, legs and connections. */
interface ResultItem {
    val searchResult: LocationContainer
    val title: String
    val subtitle: String
    val price: HciConnectionScoreGroupSettings
    val duration: String
    val origin: OriginItem
    val destination: String
    val legs: List<LegItem>
    val connections: List<ConnectionItem>
}

/** A search result's data as it comes, its legs and connections not yet typed. */
class ResultData(
    val searchResult: LocationContainer,
    val title: String,
    val subtitle: String,
    val price: HciConnectionScoreGroupSettings,
    val duration: String,
    val origin: OriginItem,
    val destination: String,
    val legs: List<*>,
    val connections: List<*>,
)
