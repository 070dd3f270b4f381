/*
 * Removes the current booking, in the view model's scope, only when it receives an explicit false.
 */
package talnolor

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class OnFalseCallback(
    private val viewModel: StateViewModel
) : (Boolean?) -> Unit {
    override operator fun invoke(input: Boolean?) {
        // Both null and true are ignored.
        if (input == false) {
            // The launched removal is cancelled if the view model is cleared first.
            viewModel.viewModelScope.launch {
                viewModel.removeCurrentBooking()
            }
        }
    }
}
