/*
 * Serves billing and delivery addresses from the customer API, each held in an authScopedState
 * keyed by AddressType. Both states share a supervised child scope. Saving and deleting call the
 * API first and then reload the affected state, so its flow picks up the change. Observing goes
 * through the billing state only. AddressFlow turns each billing result into a one-item list, and
 * addressFormFlow turns it into a Result while recording the current selection that currentAddress
 * returns.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.job
import kotlinx.coroutines.plus

/**
 * Both address states run under a SupervisorJob whose parent is the given scope's job. A failure
 * in one state then does not cancel the other, while cancelling the outer scope still stops both.
 */
class ZvpAddressRepository internal constructor(
    scope: CoroutineScope,
    private val customerApi: CustomerApi,
    private val currentAuthIdUseCase: CurrentAuthIdUseCase
) : AddressDeleter {

    // both address sources share one child scope of the given scope
    private val addressMap = (scope + SupervisorJob(scope.coroutineContext.job)).let { childScope ->
        mapOf(
            AddressType.BILLING to authScopedState(
                childScope,
                currentAuthIdUseCase,
            ) { customerApi.getBillingAddress() },
            AddressType.DELIVERY to authScopedState(
                childScope,
                currentAuthIdUseCase,
            ) { customerApi.getDeliveryAddress() },
        )
    }

    /**
     * Built once from the billing state, so observeAddresses and getAddressFlow return the same
     * instance, and it never carries delivery addresses.
     */
    private val addressFlow = AddressFlow(
        addressMap[AddressType.BILLING]!!.flow
    )

    override fun loadAddresses(): Any {
        throw UnsupportedOperationException()
    }

    override suspend fun collectAddresses(addressId: String) = run {
        // addressId must be exactly the name of an AddressType constant; any other string makes
        // valueOf throw IllegalArgumentException.
        val addressRequest = AddressType.valueOf(addressId)
        // The map holds only BILLING and DELIVERY, so any other type fails the non-null assertion
        // with NullPointerException.
        val requestedAddressSource = addressMap[addressRequest]!!

        // Suspends until the collection emits once and returns that first value, whether it is a
        // loading, error or data result.
        AddressCollection(
            source = requestedAddressSource.flow,
            addressType = addressRequest,
        ).first()
    }

    /**
     * Reloads only the billing state; the delivery state keeps whatever it last loaded.
     */
    override suspend fun reloadAddresses() {
        addressMap[AddressType.BILLING]!!.reload()
    }

    override fun createResult(): AddressDeletion.Result {
        return AddressDeletion.Result(addressType = AddressType.BILLING)
    }

    override suspend fun saveAddress(formState: AddressFormState) {
        // convert from the address form to AddressDto
        val addressDto = AddressDto(
            companyName = formState.companyName,
            firstName = formState.firstName,
            lastName = formState.lastName,
            street = formState.street,
            houseNumber = formState.houseNumber,
            city = formState.city,
            zipCode = formState.zip,
            country = formState.country,
        )

        // The update finishes before the reload, so the reloaded state reads the new address. If
        // the update throws, the reload is skipped and the exception reaches the caller.
        when (formState.addressType) {
            AddressType.BILLING -> customerApi.updateBillingAddress(addressDto)
            AddressType.DELIVERY -> customerApi.updateDeliveryAddress(addressDto)
            else -> throw IllegalArgumentException("unsupported address type: ${formState.addressType}")
        }
        addressMap[formState.addressType]!!.reload()
    }

    override fun observeAddresses() = addressFlow

    /** The address of [type] is removed at customer_rest; its source loads again. */
    override suspend fun deleteAddress(type: AddressType) {
        // As in saveAddress, a failing delete leaves the state unreloaded and propagates its
        // exception.
        customerApi.deleteAddress(type)
        addressMap[type]!!.reload()
    }

    /**
     * Written in addressFormFlow's onEach on the collector's thread and read by currentAddress,
     * possibly on another thread. Volatile makes the latest write visible to those readers.
     */
    @Volatile
    private var current = AddressSelection.None

    /** The billing address, the one the customer's tickets are invoiced to, once loaded. */
    override fun addressFormFlow(): Flow<Result<AddressDto?>> = addressMap[AddressType.BILLING]!!.flow
        .filter { it !is AgreementsResult.Loading }
        .map { result -> result.errorOrNull()?.let { Result.failure<AddressDto?>(it) } ?: Result.success(result.dataOrNull()?.address) }
        .onEach { result -> current = if (result.getOrNull() != null) AddressSelection(AddressType.BILLING, AddressType.BILLING.name) else AddressSelection.None }

    /**
     * Example: a loaded entry with an address yields Success(address) and selection (BILLING,
     * "BILLING"). An error yields Failure and None, and an entry without an address yields
     * Success(null) and None. With no collector of addressFormFlow, this stays None.
     */
    override fun currentAddress() = current

    override fun selectAddressType(addressType: AddressType) {
        // no implementation necessary
    }

    /**
     * Unlike collectAddresses, this always picks the billing state and returns the collection
     * without collecting it.
     */
    override fun getAddressCollection(): AddressCollection {
        val addressType = AddressType.BILLING
        val requestedAddressSource = addressMap[addressType]!!

        return AddressCollection(
            source = requestedAddressSource.flow,
            addressType = addressType
        )
    }

    override fun getAddressFlow(): AddressFlow {
        return addressFlow
    }

    /**
     * Cold flow adapter: each collect starts a new collection of the billing source, passing every
     * result through AddressMapCollector.
     */
    class AddressFlow(
        private val source: Flow<AgreementsResult<AddressEntry?>>
    ) : Flow<AgreementsResult<List<AddressItem>>> {

        override suspend fun collect(collector: FlowCollector<AgreementsResult<List<AddressItem>>>) {
            source.collect(AddressMapCollector(collector))
        }

        private class AddressMapCollector(
            private val downstream: FlowCollector<AgreementsResult<List<AddressItem>>>
        ) : FlowCollector<AgreementsResult<AddressEntry?>> {

            /**
             * Every result is transformed with AgreementsResult.map, so each emission upstream
             * gives exactly one emission downstream.
             */
            override suspend fun emit(value: AgreementsResult<AddressEntry?>) {
                downstream.emit(
                    value = value.map { entry ->
                        val address = entry?.asAddress
                        // Example: a null entry, or one whose asAddress is null, gives a list
                        // holding MissingAddressItem(BILLING) rather than an empty list. The list
                        // is always one item long and always tagged BILLING.
                        listOf(
                            if (address != null) address.toAddressItem(AddressType.BILLING)
                            else MissingAddressItem(AddressType.BILLING)
                        )
                    }
                )
            }
        }
    }
}
