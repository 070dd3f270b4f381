/*
 * Keeps one lazily built value behind a soft reference. Synchronized getOrCreate calls factory
 * when the reference is empty or cleared.
 */
package talnolor

import java.lang.ref.SoftReference

/**
 * A single element cache with SoftReference.
 */
class SoftCache<T: Any> {
    @Volatile
    private var cached = SoftReference<T?>(null)

    @Synchronized
    fun getOrCreate(factory: () -> T): T {
        return cached.get() ?: factory().also { cached = SoftReference(it) }
    }
}
