/*
 * Resolves a location to a cache keyed by the location's name, and keeps only the most recently
 * used cache. A non-empty name reuses the held cache when its key matches and otherwise replaces
 * it. A null or empty name gives null and leaves the held cache alone. No location ever gets a
 * description.
 */
package talnolor

import android.content.Context

class CachedLocationProvider(private val context: Context) : LocationProvider {
    private var cachedProvider: LocationCache? = null
    override fun resolveProvider(location: GeoPoint2): ViewHolder? {
        val name = location.name
        var provider: LocationCache? = null
        if (name != null) {
            val key: String? = if (name.isEmpty()) null else name
            if (key != null) {
                var cached = cachedProvider
                // Switching names, for example "A" then "B" then "A", builds three caches, because
                // only the last one is kept.
                if (cached == null || cached.key != key) {
                    cached = LocationCache(context, key)
                    cachedProvider = cached
                }
                provider = cached
            }
        }
        return provider
    }

    override fun describeLocation(location: GeoPoint2): String? {
        return null
    }
}
