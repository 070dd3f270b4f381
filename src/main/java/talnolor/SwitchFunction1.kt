package talnolor

import de.rendavia.mobility.purchase.ui.CartFragment
import de.rendavia.mobility.purchase.ui.CartViewModel
import de.rendavia.mobility.purchase.ui.NavigateToPersonalDataContinuation
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Function selecting its behaviour by [kind]: 0 starts the personal data navigation of a
 * [CartFragment], any other value combines the given flag with the state of a [StatusViewModel].
 */
internal class SwitchFunction1(
    private val kind: Int,
    private val owner: Any,
) : Function1<Any?, Any?> {
    /**
     * kind is fixed at construction, and owner and p1 must match its branch or the casts throw.
     */
    override operator fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val item = p1 as CartViewModel.CartListItem.Product
            with(owner as CartFragment) {
                val viewModel = this.viewModel
                // Navigation runs in the view model's scope, independent of this call.
                viewModel.viewModelScope.launch(block = NavigateToPersonalDataContinuation(viewModel))
            }
            Unit
        }
        else -> {
            val isRefreshing = p1 as Boolean
            val isCurrent = (owner as StatusViewModel).active.value as Boolean
            // True only when the view model is active and the flag is true.
            isCurrent && isRefreshing
        }
    }
}
