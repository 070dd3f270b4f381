package talnolor

/**
 * Accepts an item only if its index is not flagged in [afterAny].
 */
internal class AfterAnyFilter(private val afterAny: BooleanArray) : Function1<IndexedItem, Boolean> {
    /**
     * The index must lie inside afterAny, or this throws ArrayIndexOutOfBoundsException.
     */
    override fun invoke(e: IndexedItem): Boolean = !afterAny[e.index]
}
