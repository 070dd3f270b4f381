/*
 * Deletes one address through the view model's repository when invokeSuspend runs.
 */
package talnolor

class DeleteAddressCoroutine(
    private val viewModel: AddressListViewModel,
    private val addressId: String,
) {
    suspend fun invokeSuspend() {
        // The string id is first turned into an AddressType by valueOf, and that AddressType, not
        // the raw string, reaches the repository.
        viewModel.addressRepository.deleteAddress(AddressType.valueOf(addressId))
    }
}
