/*
 * Walks a set stored as a linked map: it starts at a given key, follows each entry's nextKey and
 * stops after map.size elements. A key that is missing from the map during the walk raises
 * ConcurrentModificationException.
 */
package talnolor

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

class PersistentSetIterator<E>(
    private var nextKey: Any?,
    private val map: Map<E, PersistentMapEntry>,
) : Iterator<E> {
    private var visitedCount = 0

    /**
     * The walk ends by this count, not when nextKey becomes null.
     */
    override fun hasNext(): Boolean = this.visitedCount < map.size

    override fun next(): E {
        if (!hasNext()) throw NoSuchElementException()
        val key = nextKey
        visitedCount++
        val node = map[key as E]
        if (node != null) {
            // Each entry links to the element that follows it.
            nextKey = node.nextKey
            return key as E
        } else {
            throw ConcurrentModificationException("Hash code of an element ($key) has changed after it was added to the persistent set.")
        }
    }
}
