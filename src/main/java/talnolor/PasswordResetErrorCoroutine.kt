/*
 * Suspends while handing the view model's error messages to a PasswordResetErrorCollector for this
 * fragment.
 */
package talnolor

class PasswordResetErrorCoroutine(private val fragment: PasswordResetFragment) {

    suspend operator fun invoke() {
        fragment.viewModel.errorMessage.collect(PasswordResetErrorCollector(fragment = fragment))
    }
}
