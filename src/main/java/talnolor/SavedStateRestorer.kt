package talnolor

import android.os.Bundle
import java.util.HashSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.SavedStateHandle

object SavedStateRestorer {
    /**
     * Attaches the saved state handle controller of [viewModel] to [registry] and [lifecycle],
     * unless the view model has none or it is already attached.
     */
    @JvmStatic
    fun restoreSavedState(viewModel: ViewModel, registry: SavedStateRegistry,
                          lifecycle: Lifecycle) {
        // The controller is looked up under the saved state tag key; null means the view model has
        // no handle.
        val controller: SavedStateHandleController? =
            viewModel.getCloseable<SavedStateHandleController>("androidx.lifecycle.savedstate.vm.tag") as SavedStateHandleController?
        if (controller == null || controller.c) {
            return
        }
        // Attaching comes before the restore check, so the registry is notified only after the
        // controller is attached.
        controller.c(lifecycle, registry)
        restoreWhenStarted(lifecycle, registry)
    }

    /**
     * Creates a controller for the handle restored under [key] and attaches it.
     */
    @JvmStatic
    fun createHandle(registry: SavedStateRegistry, lifecycle: Lifecycle,
                     key: String?, defaultArgs: Bundle?): SavedStateHandleController {
        // A null key throws NullPointerException here.
        val restoredState = registry.a(key!!)
        // The handle combines the state restored under key with defaultArgs.
        val handle = SavedStateHandle.a(restoredState, defaultArgs)
        val controller = SavedStateHandleController(handle, key)
        controller.c(lifecycle, registry)
        restoreWhenStarted(lifecycle, registry)
        return controller
    }

    /**
     * Notifies [registry] right away if [lifecycle] is initialized or at least started,
     * otherwise registers an observer on [lifecycle].
     */
    @JvmStatic
    fun restoreWhenStarted(lifecycle: Lifecycle, registry: SavedStateRegistry) {
        val state = lifecycle.b()
        // If the lifecycle is neither initialized nor started, notifying waits for an observer.
        if (state === Lifecycle.State.INITIALIZED || state.a(Lifecycle.State.STARTED)) {
            registry.d()
        } else {
            lifecycle.a(ks9(lifecycle, registry))
        }
    }

    /**
     * Re-attaches the saved state of all view models of a recreated owner.
     */
    class RecreationObserver : SavedStateRegistry.AutoRecreated {
        /**
         * This call will load and attach saved state to all view models registered in provided owner.
         */
        override fun onRecreated(owner: SavedStateRegistryOwner) {
            // Only ViewModelStoreOwner components can be recreated this way; any other owner
            // throws.
            if (owner !is ViewModelStoreOwner) {
                throw IllegalStateException(
                    "Internal error: OnRecreation should be registered only on components" +
                        " that implement ViewModelStoreOwner")
            }
            val viewModelStore: ViewModelStore =
                (owner as ViewModelStoreOwner).viewModelStore
            val savedStateRegistry: SavedStateRegistry = owner.savedStateRegistry
            // Iterating a copy of the keys keeps the loop valid if the store changes while
            // restoring.
            for (key in HashSet<String>(viewModelStore.a.keys)) {
                val viewModel = viewModelStore.a[key]
                // Every key is assumed to map to a non-null view model.
                restoreSavedState(viewModel!!, savedStateRegistry, owner.lifecycle)
            }
            // An empty store leaves the registry unnotified.
            if (!HashSet(viewModelStore.a.keys).isEmpty()) {
                savedStateRegistry.d()
            }
        }
    }
}
