package talnolor

/**
 * What the customer screens get from the library component: the factories of their view models
 * (password reset, address edit, and the other account screens such as the contact preferences).
 */
interface CustomerUiComponent {
    fun passwordResetViewModelFactory(): ZvpViewModelFactory.Factory

    fun addressEditViewModelFactory(): ZvpViewModelFactory.Factory

    fun viewModelFactory(): ZvpViewModelFactory.Factory
}
