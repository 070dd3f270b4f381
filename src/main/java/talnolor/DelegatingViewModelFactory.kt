/*
 * Builds ViewModels by finding the initializer registered for the requested class and running it
 * with the creation extras as its receiver, or throws when none matches.
 */
package talnolor

class DelegatingViewModelFactory(
    vararg initializers: ViewModelInitializer<*>
) : ViewModelFactory {

    /**
     * Initializers for creating new ViewModels
     */
    val initializers: Array<out ViewModelInitializer<*>> = initializers

    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: Class<VM>, extras: CreationExtras): VM {
        val kotlinClass = modelClass.kotlin
        // find returns the first initializer whose clazz equals the requested Kotlin class, so
        // with duplicate registrations the earliest one wins.
        val initializer = initializers.find { it.clazz == kotlinClass }?.initializer as (CreationExtras.() -> VM)?
        
        return initializer?.invoke(extras)
            ?: throw IllegalArgumentException(
                "No initializer set for given class ${kotlinClass.qualifiedNameOf()}"
            )
    }
}
