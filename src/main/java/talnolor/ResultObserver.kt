package talnolor

class ResultObserver(
    @JvmField val owner: PaymentRegistrationFragment,
) : ResultListener {
    public override fun onResult(result: Any?) {
        // The cast throws if the result is null or any type other than RegistrationResult.
        val registrationResult = result as RegistrationResult
        val viewModel = this.owner.viewModel
        // launches the result handling on the view model's scope with default context and start
        CoroutineLaunchers.launchDefault(viewModel.coroutineScope, null, null, RegistrationResultJob(viewModel, registrationResult, null), 3)
    }
}
