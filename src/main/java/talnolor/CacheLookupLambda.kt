/*
 * Resolves a request through the CachedResolver using a copy whose first argument is null, and
 * returns the value of the result.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class CacheLookupLambda(private val source: CachedResolver) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(input: Any?): Any? {
        // Input that is not a ResolveRequest makes this cast throw ClassCastException.
        val request = input as ResolveRequest
        val variant = request.variant
        val options = request.options
        val key = request.key
        val style = request.style
        val lookup = ResolveRequest(null, variant, style, options, key)
        return source.resolve(lookup).value
    }
}
