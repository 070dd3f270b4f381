package talnolor

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class FlowFactory {

    companion object {
        private val lock = Any()

        @JvmStatic
        fun createStateFlow(
            scope: CoroutineScope,
            sharedWhile: SharingPolicy = SharingPolicy.Default,
            block: Function2<CoroutineScope, Continuation<Unit>, Any?>,
        ): FlowHolder {
            // Every holder gets TagFunction(1, null). sharedWhile defaults to
            // SharingPolicy.Default.
            return FlowHolder(scope, sharedWhile, TagFunction(1,null), block)
        }
    }
}
