/*
 * Collects one initializer per view-model class in insertion order, and build hands all collected
 * entries to a DelegatingViewModelFactory.
 */
package talnolor

import kotlin.reflect.KClass

class ModuleInitializerRegistry {
    @JvmField
    val initializers = LinkedHashMap<KClass<*>, InitializerEntry<*>>()

    fun <T : BaseViewModel> addInitializer(clazz: KClass<T>, initializer: (ViewModelExtras) -> T) {
        // Registering the same class twice throws rather than overwriting the first entry.
        if (initializers.containsKey(clazz)) {
            throw IllegalArgumentException(
                "A `initializer` with the same `clazz` has already been added: " + qualifiedNameOf(clazz) + "."
            )
        }
        initializers[clazz] = InitializerEntry(clazz, initializer)
    }

    fun build(): DelegatingViewModelFactory {
        val values = initializers.values
        return DelegatingViewModelFactory(*values.toTypedArray())
    }
}
