/*
 * Memoizes serializer lookups per class and list of type arguments, so compute runs at most once
 * for each combination. Lookups first find the per-class entry and create its serializer table if
 * absent, then fetch or fill the slot for the type arguments.
 */
package talnolor

import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer

class MemoizingCache<T>(private val compute: (KClass<Any>, List<KType>) -> KSerializer<T>) : Cache<T> {

    // One entry per Java class, each holding the serializers already computed for its type arguments
    private val cacheByKey = ClassValueCache<SerializerCache<T>>()

    override fun getOrCompute(kClass: KClass<Any>, types: List<KType>): Result<KSerializer<T>> {
        val reference = cacheByKey.get(kClass.java)
        val serializerCache = reference.cached.get()
            ?: reference.getOrCreate { SerializerCache<T>() }
        // Each type is wrapped so the whole argument list can act as a map key.
        val typeKey = types.map { TypeKey(it) }
        return serializerCache.cache.getOrPut(typeKey) {
            // runCatching stores a thrown exception as a failed Result, so a failing computation
            // is also cached and later calls return the same failure without calling compute
            // again.
            ResultWrapper(runCatching { compute(kClass, types) })
        }.value
    }

}
