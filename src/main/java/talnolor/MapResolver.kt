package talnolor

import android.content.Context

/** Turns a map of mappings into the texts they stand for. */
interface MapResolver {
    suspend fun resolve(map: Map<*, *>): Result<List<CharSequence>>
}

/**
 * The texts of [map]'s mappings, in order: each key names a string resource of [context], its value
 * (when not null) is the argument the text is formatted with. A name that no resource has fails.
 */
fun resolveMappings(context: Context, map: Map<*, *>): Result<List<CharSequence>> = runCatching {
    map.map { (key, value) ->
        val id = context.resources.getIdentifier(key.toString(), "string", context.packageName)
        if (id == 0) throw IllegalArgumentException("no text named $key")
        if (value == null) context.getText(id) else context.getString(id, value)
    }
}
