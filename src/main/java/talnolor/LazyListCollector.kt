package talnolor

/** Collects list providers until DeferredValue flattens them into one list and empties it. */
class LazyListCollector {
    @JvmField
    var pending: List<() -> List<Any?>> = emptyList()
}
