/*
 * Resolves the lazy back stack entry only when invoked and returns its ViewModelStore, so the
 * entry is not looked up at construction.
 */
package talnolor

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.internal.Lambda

class ViewModelStoreLambda(val backStackEntry: Lazy<NavBackStackEntry>) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    public override operator fun invoke(): ViewModelStore {
        val navBackStackEntry: NavBackStackEntry = backStackEntry.value
        return navBackStackEntry.viewModelStore
    }
}
