/*
 * Maps a service identifier to the payment method repository's matching source: null picks the
 * default bound payment types, and the two named services pick their own bound sets.
 */
package talnolor

import kotlinx.coroutines.flow.Flow

class ZvpPaymentMethodProvider(
    private val zvpPaymentMethodRepository: PaymentMethodRepository,
) : GetAvailablePaymentTypesUseCase {
    /**
     * Identifiers other than null and the two named services do nothing here, whereas
     * getPaymentTypes throws for unknown ones.
     */
    override suspend fun activateService(serviceIdentifier: String?) {
        when (serviceIdentifier) {
            null -> zvpPaymentMethodRepository.boundPaymentTypes.activate()
            "CIBO_NRW" -> zvpPaymentMethodRepository.boundCiBoNrwPaymentTypes.activate()
            "EASY_CONNECT" -> zvpPaymentMethodRepository.boundEasyConnectPaymentTypes.activate()
        }
    }

    override fun getPaymentTypes(serviceIdentifier: String?): Flow<AgreementsResult<List<PaymentType>>> =
        when (serviceIdentifier) {
            // The null case returns the repository's mapped flow as is; every other known
            // identifier, including UNREGISTERED, gets its flow wrapped in MappedPaymentTypesFlow.
            null -> zvpPaymentMethodRepository.paymentTypesMapped
            "de.rendavia.mobility.payment.api.UNREGISTERED" ->
                MappedPaymentTypesFlow(zvpPaymentMethodRepository.unregisteredPaymentTypesFlow)
            "CIBO_NRW" ->
                MappedPaymentTypesFlow(zvpPaymentMethodRepository.boundCiBoNrwPaymentTypes.paymentTypesMapped)
            "EASY_CONNECT" ->
                MappedPaymentTypesFlow(zvpPaymentMethodRepository.boundEasyConnectPaymentTypes.paymentTypesMapped)
            else ->
                throw IllegalArgumentException(
                    "Unknown service $serviceIdentifier",
                )
        }
}
