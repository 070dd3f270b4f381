/*
 * Feeds each state from the view model's auth flow source to a PasswordResetStateCollector while
 * suspended.
 */
package talnolor

class PasswordResetStateCoroutine(private val fragment: PasswordResetFragment) {

    suspend operator fun invoke() {
        val collector: PasswordResetStateCollector<Any?> = PasswordResetStateCollector(fragment = fragment)
        fragment.viewModel.authFlowSource.flow.collect(collector)
    }
}
