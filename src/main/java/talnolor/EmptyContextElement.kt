/*
 * Coroutine context element whose progress always reads 0. fold passes the element itself to the
 * operation exactly once, and get, plus and minusKey defer to the inherited implementations.
 */
package talnolor

import kotlin.coroutines.CoroutineContext

object EmptyContextElement : ProgressElement {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(initial, this)
    }

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        return super.get(key)
    }

    override fun plus(context: CoroutineContext): CoroutineContext {
        return super.plus(context)
    }

    override val progress: Float
        get() = 0.0F

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return super.minusKey(key)
    }
}
