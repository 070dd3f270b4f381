package talnolor

/** Kinds of a customer's address. */
enum class AddressType { BILLING, DELIVERY, HOME }

/** An address of the address form, by its [type]. */
sealed class DependentFormAddress {
    abstract val type: AddressType
}
