/*
 * Makes an ItemSource usable in for-loops by creating a fresh ItemSource.ItemIterator for each
 * iteration.
 */
package talnolor

class ItemSequence(val source: ItemSource) : Iterable<Any> {
    override fun iterator(): Iterator<Any> {
        val s = source
        return ItemSource.ItemIterator(s)
    }
}
