/*
 * Collects the fragment's view-model state into EmailStateCollector, suspending while the
 * collection runs.
 */
package talnolor

class ObserveStateCoroutine(private val fragment: ChangeEmailInitiatedFragment) {

    suspend fun invoke() {
        fragment.viewModel.state.collect(EmailStateCollector(fragment))
    }
}
