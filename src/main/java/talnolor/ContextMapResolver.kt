package talnolor

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [MapResolver] that resolves the mappings with the given [context] on the IO dispatcher.
 */
class ContextMapResolver(private val context: Context) : MapResolver {
    override suspend fun resolve(map: Map<*, *>): Result<List<CharSequence>> {
        // An empty map succeeds at once, without switching to the IO dispatcher.
        if (map.isEmpty()) {
            return Result.success(emptyList())
        }
        return withContext(Dispatchers.IO) { resolveMappings(context, map) }
    }
}
