package talnolor

import androidx.lifecycle.ViewModel

/**
 * Holds the [cache] in a view model.
 */
class CacheHolder(val cache: DataCache) : ViewModel()
