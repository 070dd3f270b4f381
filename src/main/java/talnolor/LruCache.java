/*
 * Size-bounded cache that evicts the least recently accessed entries once the total size of stored
 * items goes over maxSize. put records each item's size from getSize, get refreshes recency, and
 * trimToSize removes entries from the eldest end. Subclasses override getSize and onItemEvicted.
 * get, put and trimToSize all synchronize on the instance.
 */
package talnolor;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
    /**
     * Sum of the sizes of the non-null items currently stored; put and trimToSize keep it up to
     * date.
     */
    public long currentSize;
    /**
     * The access-order flag true moves an entry to the tail on every get or put, so iteration
     * starts with the least recently used entry.
     */
    public final LinkedHashMap<T, Entry<Y>> cache = new LinkedHashMap<>(100, 0.75f, true);
    public final long maxSize;

    public static final class Entry<Y> {
        public final Y value;
        public final int size;

        public Entry(int size, Object value) {
            this.value = (Y) value;
            this.size = size;
        }
    }

    public LruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    // Evicts least recently used entries until the total size fits.
    public final synchronized void trimToSize(long size) {
        while (this.currentSize > size) {
            Iterator<Map.Entry<T, Entry<Y>>> it = this.cache.entrySet().iterator();
            Map.Entry<T, Entry<Y>> eldest = it.next();
            Entry<Y> entry = eldest.getValue();
            this.currentSize -= (long) entry.size;
            T key = eldest.getKey();
            it.remove();
            // Called while the lock is held, after the entry has left the map.
            onItemEvicted(key, entry.value);
        }
    }

    public final synchronized Y get(T key) {
        Entry<Y> entry;
        entry = this.cache.get(key);
        return entry != null ? entry.value : null;
    }

    public void onItemEvicted(T key, Y item) {
    }

    public int getSize(Y item) {
        return 1;
    }

    public final synchronized Y put(T key, Y item) {
        Entry<Y> entry;
        int itemSize = getSize(item);
        long size = (long) itemSize;
        // Example: with maxSize 10, an item of size 10 is rejected, reported as evicted at once
        // and not stored, and any existing entry for the key stays. With the default size of 1,
        // maxSize 1 stores nothing.
        if (size >= this.maxSize) {
            onItemEvicted(key, item);
            return null;
        }
        if (item != null) {
            this.currentSize += size;
        }
        // A null item is stored as a null entry: it adds no size, and get returns null for it just
        // as for a missing key.
        if (item == null) {
            entry = null;
        } else {
            entry = new Entry<>(itemSize, item);
        }
        Entry<Y> previous = this.cache.put(key, entry);
        // Replacing subtracts the old size; the callback fires only when the old value is not
        // equal to the new one, so putting an equal value again is silent.
        if (previous != null) {
            this.currentSize -= (long) previous.size;
            if (!previous.value.equals(item)) {
                onItemEvicted(key, previous.value);
            }
        }
        // Example with the default size 1 and maxSize 3: after putting a, b, c and calling get(a),
        // putting d raises the size to 4 and evicts b.
        trimToSize(this.maxSize);
        return previous != null ? previous.value : null;
    }
}
