package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * A Lazy that fetches the ViewModel from the store on first read and then keeps it.
 */
public class LazyViewModel<VM : ViewModel> (
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> Factory,
    private val extrasProducer: () -> CreationExtras
) : Lazy<VM> {
    private var cached: VM? = null

    /**
     * @param viewModelClass A [KClass] of a ViewModel which will be returned by this delegate
     * @param storeProducer A `lambda` returning [ViewModelStore] to store a ViewModel in
     * @param factoryProducer A `lambda` returning [Factory] which
     * creates new ViewModel if it is needed
     */
    public constructor(
        viewModelClass: KClass<VM>,
        storeProducer: () -> ViewModelStore,
        factoryProducer: () -> Factory
    ) : this(viewModelClass, storeProducer, factoryProducer, { CreationExtras.Empty })

    override val value: VM
        get() {
            // The producers run only until a value is cached. The key matches ViewModelProvider's
            // default key, so this yields the same instance as get(class).
            return cached ?: ViewModelProvider(
                storeProducer(),
                factoryProducer(),
                extrasProducer()
            ).get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:" + requireNotNull(viewModelClass.qualifiedName) { "Local and anonymous classes can not be ViewModels" },
                viewModelClass
            ).also {
                cached = it
            }
        }

    /**
     * True only after value has been read once.
     */
    override fun isInitialized(): Boolean = cached != null
}
