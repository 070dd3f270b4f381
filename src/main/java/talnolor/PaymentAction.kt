package talnolor

/**
 * Sealed class representing the actions to perform for a payment method.
 */
sealed class PaymentAction {

    /**
     * Opens [browserUrl] in a browser.
     *
     * @property paymentMethodId The ID of the payment method.
     * @property pspData Optional data of the payment service provider.
     */
    data class BrowserRedirect(
        val paymentMethodId: String,
        val browserUrl: String,
        val pspData: String?
    ) : PaymentAction()

    /**
     * Requests a PayPal vault with the given [clientToken].
     *
     * @property paymentMethodId The ID of the payment method.
     */
    data class PayPalVaultRequest(
        val paymentMethodId: String,
        val clientToken: String
    ) : PaymentAction()

    /**
     * Sends a confirmation for the payment method.
     *
     * @property paymentMethodId The ID of the payment method.
     */
    data class SendConfirmation(
        val paymentMethodId: String
    ) : PaymentAction()
}
