package talnolor

import kotlin.coroutines.CoroutineContext

/** A coroutine-context element that tells how far the work running in the context has come (0 to 1). */
interface ProgressElement : CoroutineContext.Element {
    val progress: Float

    override val key: CoroutineContext.Key<*>
        get() = Key

    companion object Key : CoroutineContext.Key<ProgressElement>
}
