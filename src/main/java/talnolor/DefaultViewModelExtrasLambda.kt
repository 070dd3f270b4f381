
/*
 * Supplies creation extras from a lazily held back stack entry. The entry is resolved on the first
 * invoke, not at construction.
 */
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry

class DefaultViewModelExtrasLambda(private val backStackEntryLazy: Lazy<NavBackStackEntry>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return backStackEntryLazy.value.defaultViewModelCreationExtras
    }
}
