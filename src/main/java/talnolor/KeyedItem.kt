package talnolor

/** An item identified by [key]. */
interface KeyedItem {
    val key: Any?
}
