/*
 * Provides a property delegate that creates a view binding on first read, caches it, and registers
 * an observer that drops the cache when the owner's lifecycle is destroyed, so a later read builds
 * a fresh binding.
 */
package talnolor

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

internal class LifecycleBindingDelegate<T : ViewBinding>(private val lifecycleOwner: () -> LifecycleOwner, private val factory: () -> T) {

    private var cachedBinding: T? = null

    operator fun getValue(thisRef: Any, property: KProperty<*>): T {
        val cached = cachedBinding
        if (cached != null) {
            return cached
        }

        val lifecycle = lifecycleOwner().lifecycle
        // INITIALIZED is the lowest state above DESTROYED, so only a destroyed lifecycle is
        // rejected.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            throw IllegalStateException("cannot create binding after destroy")
        }

        val binding = factory().also {
            cachedBinding = it
        }

        // One observer is added per created binding and removes itself on destroy, so observers do
        // not pile up across recreations.
        lifecycle.addObserver(LifecycleBindingObserver(this))
        return binding
    }

    /** Drops the cached binding; the next read creates a new one. */
    internal fun clear() {
        cachedBinding = null
    }
}

/** Clears the delegate's binding when its lifecycle owner is destroyed, so no view outlives it. */
internal class LifecycleBindingObserver(private val delegate: LifecycleBindingDelegate<*>) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        delegate.clear()
    }
}
