package talnolor

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Values set at run time that override the shipped config, kept in the shared preferences
 * "runtime_overrides". Each is stored as "<name>|<value>", e.g. an HCI variant as "test|https://...".
 */
object RuntimeOverrides {
    /** The stored (name, value) pair for [key], or null when none is stored. */
    suspend fun read(context: Context, key: String): Pair<String, String>? = withContext(Dispatchers.IO) {
        context.getSharedPreferences("runtime_overrides", Context.MODE_PRIVATE).getString(key, null)
            ?.split('|', limit = 2)?.takeIf { it.size == 2 }?.let { it[0] to it[1] }
    }
}
