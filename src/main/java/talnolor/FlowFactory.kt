/*
 * Wraps a scope, a sharing policy (Default unless given) and a suspend block into a FlowHolder,
 * together with a TagFunction built from 1 and null.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope

class FlowFactory {

    companion object {
        private val lock = Any()

        @JvmStatic
        fun <T> createStateFlow(
            scope: CoroutineScope,
            sharedWhile: SharingPolicy = SharingPolicy.Default,
            block: suspend CoroutineScope.() -> T,
        ): FlowHolder<T> {
            return FlowHolder(scope, sharedWhile, TagFunction(1, null), block)
        }
    }
}
