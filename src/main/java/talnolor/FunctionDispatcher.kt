/*
 * Picks its behavior by kind. Kind 0 tests whether a set contains the string argument, and any
 * other kind applies the JSON format to a content-negotiation config and returns Unit.
 */
package talnolor

import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig

internal
class 
FunctionDispatcher(
    private val kind: Int, 
    private val argument: Any?, 
) : Function1<Any?, Any> {
     override fun invoke(p0: Any?): Any =
        when(kind) {
            0 -> 
                (p0 as Set<*>).contains(argument as String)
            else -> {
                (argument as JsonFormat).applyTo(p0 as ContentNegotiationConfig)
                Unit
            }
        }
    
}
