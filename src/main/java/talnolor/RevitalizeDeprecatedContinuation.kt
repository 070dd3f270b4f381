package talnolor

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal class RevitalizeDeprecatedContinuation(
    private val context: Context,
    private val resultMap: HashMap<String, Any?>
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // A success holding null returns null, not an empty list.
        val result = ContextMapResolver(context).resolve(resultMap)
        // A failed resolution yields an empty list instead of the error
        return if (result.isFailure) emptyList<Any?>() else result.getOrNull()
    }
}
