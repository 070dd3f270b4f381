/*
 * Immutable payment type record with value equality from the data class.
 */
package talnolor

data class PaymentType(
    val paymentTypeId: String,
    val description: String?,
    val paymentTypeCategory: PaymentTypeCategory,
    val provider: String
)
