/*
 * Walks a PersistentHashMap through a path of trie nodes and lets the caller remove the entry last
 * returned. next records that entry's key and allows one remove. remove deletes the entry from the
 * map and, while entries remain, rebuilds the path from the new root down to the next key so
 * iteration resumes there. A saved modCount, refreshed after each removal made here, detects
 * changes made to the map elsewhere.
 */
package talnolor

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

public open class PersistentMapIterator<K,V,T:Any>
    constructor(private val map: PersistentHashMap<K,V>, path: Array<TrieKeyValueNode<K,V,T>>)
: TrieIterator<K,V,T>(map.root, path), MutableIterator<T> {
    private var lastKey: K? = null
    private var canRemove = false
    private var modCount = map.modCount

    // Rebuilds the iteration path down to [key] so iteration can continue after a removal.
    private fun removeFromNode(hash: Int, node: TrieNode<*,*>, key: K, pathIndex: Int) {
        // Each level takes five hash bits, so at pathIndex 7 the shift is 35 and the hash is used
        // up. The node is then scanned linearly for the key, stepping by two because keys and
        // values alternate in the buffer.
        val shift = pathIndex * 5
        if (shift > 30) {
            node.buffer.also { b -> path[pathIndex].reshape(b.size, 0, b) }
            while (path[pathIndex].buffer[path[pathIndex].index] != key) {
                path[pathIndex].index += 2
            }
            index = pathIndex
            return
        }
        // If the key sits in this node, the path ends here. Otherwise the path records the child
        // slot and the recursion descends one level.
        val mask = 1 shl BitUtils.indexSegment(hash, shift)
        if (node.hasEntry(mask)) {
            index = pathIndex
            val i = node.entryIndex(mask)
            node.buffer.also { b -> path[pathIndex].reshape(node.bitmap.countOneBits() * 2, i, b) }
        } else {
            val i = node.nodeIndex(mask)
            val child = node.node(i)
            node.buffer.also { b -> path[pathIndex].reshape(node.bitmap.countOneBits() * 2, i, b) }
            removeFromNode(hash, child, key, pathIndex + 1)
        }
    }

    override fun next(): T {
        // Throws when the map changed through anything other than this iterator's remove.
        if (map.modCount != modCount) throw ConcurrentModificationException()
        if (!hasMore) throw NoSuchElementException()
        lastKey = path[index].buffer[path[index].index] as K
        canRemove = true
        return super.next()
    }

    override fun remove() {
        if (!canRemove) throw IllegalStateException()
        // The next key is read before the removal, because the removal reshapes the trie and the
        // old path may stop matching it.
        if (hasMore) {
            if (!hasMore) throw NoSuchElementException()
            val k = path[index].buffer[path[index].index] as K
            map.remove(lastKey)
            removeFromNode(k.hashCode(), map.root, k, 0)
        } else {
            map.remove(lastKey)
        }
        lastKey = null
        canRemove = false
        // Resyncs with the map after this iterator's own removal, so the next call does not throw.
        modCount = map.modCount
    }

}
