/*
 * Each call to get assembles a new ScopeContextService from a supplied CoroutineScope and Context.
 * One registry, binding and option holder are created per call and shared among the source,
 * mapper, repository and service. The source dispatches on Dispatchers.IO and reaches the service
 * through a SourceAdapter.
 */
package talnolor

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ScopeContextProvider(
    module: ScopeContextModule,
    private val scopeRef: InstanceSupplier,
    private val contextRef: InstanceSupplier
) : Provider2 {

    override fun get(): Any? {
        // Both suppliers must yield these types, or the casts throw ClassCastException.
        val scope = scopeRef.instance as CoroutineScope
        val context = contextRef.instance as Context
        val registry = SharedRegistry()
        val binding = ContextBinding(context)
        val options = OptionHolder()
        val dispatcher = Dispatchers.IO
        val strategy = DefaultStrategy()
        val source = DispatchingSource(dispatcher, registry, strategy)
        val adapter = SourceAdapter(source)
        val mapper = StoreMapper(registry, binding, options)
        // preferences data store shared per application context
        val repository = DataStoreRepository(context.dataStore, mapper, binding, options)
        return ScopeContextService(registry, repository, adapter, scope)
    }
}
