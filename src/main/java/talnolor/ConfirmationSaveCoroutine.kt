/*
 * Saves consent choices through the view model's repository and publishes Loading, then Error or
 * Result, to the view model's state.
 */
package talnolor

import talnolor.ConfirmationListViewModel.State

class ConfirmationSaveCoroutine(
    private val viewModel: ConfirmationListViewModel,
    private val list: Collection<ConsentItem>,
) {

    suspend operator fun invoke() {
        viewModel.state.value = State.Loading
        val allConfirmed = try {
            val consentMap = list.asSequence().map(ConsentToEntry()).toMap()
            
            // An empty collection skips the repository call.
            if (consentMap.isNotEmpty()) {
                viewModel.repository.save(consentMap)
            }
            // The result is true only if every item is accepted or checked, so an empty collection
            // yields true.
            list.all { it.consent.isAccepted || it.isChecked }
        } catch (e: Throwable) {
            viewModel.state.value = State.Error
            // The exception is rethrown after Error is published, so the caller still sees the
            // failure.
            throw e
        }
        viewModel.state.value = State.Result(allConfirmed)
    }
}
