package talnolor

/**
 * Accepts an item only if its index is not flagged in [afterAny].
 */
internal class AfterAnyFilter(private val afterAny: BooleanArray) : Function1<kotlin.collections.IndexedValue<*>, Boolean> {
    /**
     * The index must lie inside afterAny, or this throws ArrayIndexOutOfBoundsException.
     */
    override fun invoke(e: kotlin.collections.IndexedValue<*>): Boolean = !afterAny[e.index]
}
