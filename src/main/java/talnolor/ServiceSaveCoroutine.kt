/*
 * Saves the chosen services for the view model's service identifier. It gathers the ids of the
 * selected entries and resolves a payment method. It then hands both, plus an optional filter, to
 * the configure use case. The view model flags are updated around the call, and isRefreshing stays
 * true only while save runs.
 */
package talnolor

/**
 * Coroutine to save a service configuration.
 */
class ServiceSaveCoroutine(
    private val viewModel: ServiceManagementViewModel,
    private val services: Collection<ServiceSelection>,
    private val filter: String?,
) {

    /**
     * Save the service configuration.
     *
     * If the request fails with a [RequestException], isProcessing is set instead of isSelectionVisible.
     */
    suspend fun save() {
        viewModel.isRefreshing.value = true
        try {
            // Clears any error left by an earlier attempt before this one starts.
            viewModel.isProcessing.value = false
            val selectedServices = services
                .filter { it.isSelected }
                .map { it.service.id }

            // An explicitly selected payment method wins. Otherwise the first data item from the
            // flow is used, and if both are missing, null is passed.
            val paymentMethod = viewModel.selectedPaymentMethodId.value?.toLong()
                ?: viewModel.paymentMethodFlow.firstData()?.id?.toLong()

            viewModel.configureServiceUseCase.execute(
                viewModel.serviceIdentifier,
                selectedServices,
                paymentMethod,
                filter?.takeIf { !PathUtils.isBlank(it) }
            )
            viewModel.isSelectionVisible.value = true
        } catch (e: RequestException) {
            viewModel.isProcessing.value = true
        } finally {
            // This runs even for exceptions other than RequestException, which still propagate.
            viewModel.isRefreshing.value = false
        }
    }
}
