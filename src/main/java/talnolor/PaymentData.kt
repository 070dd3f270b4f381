/*
 * Sealed payment payload whose PayPal variant carries only a device identifier.
 */
package talnolor

sealed class PaymentData {
    data class PayPalData(
        val deviceId: String,
    ) : PaymentData()
}
