package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * When the work of a [FlowHolder] runs and how long its result is shared: Default runs it on the
 * first await and shares it only while it runs (the next await after it finished runs it again);
 * eagerly starts it at once and keeps its result for every later await.
 */
class SharingPolicy private constructor(val eager: Boolean) {
    companion object {
        @JvmField
        val Default = SharingPolicy(false)

        @JvmField
        val eagerly = SharingPolicy(true)
    }
}

/**
 * Whether a finished run of a [FlowHolder] is kept for later awaits: kind 1 keeps none, so each
 * await after a run has finished starts a new one; any other kind keeps a successful result.
 */
class TagFunction(private val kind: Int, private val tag: Any?) : (Deferred<*>) -> Boolean {
    override fun invoke(finished: Deferred<*>): Boolean = kind != 1 && finished.getCompletionExceptionOrNull() == null

    override fun toString(): String = "TagFunction($kind, $tag)"
}

/**
 * A value that [block] computes in [scope], shared by all callers of [await] while one computation
 * runs: concurrent awaits get the same result (or failure) and start no second run.
 */
class FlowHolder<T>(
    private val scope: CoroutineScope,
    private val sharedWhile: SharingPolicy,
    private val keep: TagFunction,
    private val block: suspend CoroutineScope.() -> T,
) {
    private var current: Deferred<T>? = if (sharedWhile.eager) scope.async(block = block) else null

    suspend fun await(): T {
        val run = synchronized(this) {
            val last = current
            if (last != null && (last.isActive || sharedWhile.eager || keep(last))) {
                last
            } else {
                scope.async(start = CoroutineStart.DEFAULT, block = block).also { current = it }
            }
        }
        return run.await()
    }
}
