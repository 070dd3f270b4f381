package talnolor

/**
 * Represents the state that an address of type [type] is not set inside the form.
 *
 * @property type The kind of address that is not set.
 */
data class AddressNotSet(override val type: AddressType = AddressType.BILLING) : DependentFormAddress()
