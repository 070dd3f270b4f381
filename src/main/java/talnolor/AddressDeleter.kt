package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * The customer's addresses as the address screens read, save and delete them (ZvpAddressRepository
 * over customer_rest's address data).
 */
interface AddressDeleter {
    /** The addresses of the list: each set address, or that its type is not set. */
    fun observeAddresses(): Flow<AgreementsResult<List<DependentFormAddress>>>

    fun loadAddresses(): Any

    /** The address of the type named [addressId], once loaded. */
    suspend fun collectAddresses(addressId: String): AgreementsResult<DependentFormAddress>

    suspend fun reloadAddresses()

    fun createResult(): AddressDeletion.Result

    suspend fun saveAddress(formState: AddressFormState)

    suspend fun deleteAddress(type: AddressType)

    fun selectAddressType(addressType: AddressType)

    fun getAddressCollection(): AddressCollection

    fun getAddressFlow(): ZvpAddressRepository.AddressFlow

    /** The customer's address as the profile shows it, loaded for each collector; failing without a login. */
    fun addressFormFlow(): Flow<Result<AddressDto?>>

    /** The address loaded last. */
    fun currentAddress(): AddressSelection
}

/** A set address of the form: the addressee ([companyName], else the names) and where it is. */
data class AddressFormState(
    override val type: AddressType,
    val addressId: String?,
    val firstName: String,
    val lastName: String,
    val companyName: String?,
    val street: String,
    val houseNumber: String,
    val zip: String,
    val city: String,
    val country: String,
) : DependentFormAddress() {
    val addressType: AddressType get() = type

    val addressee: String? get() = companyName?.takeIf { it.isNotBlank() }
}

/** What a deletion of an address hands back: the type it deleted. */
class AddressDeletion {
    data class Result(val addressType: AddressType)
}

/** The address of customer_rest's address data. */
typealias AddressEntry = AddressResponseDto

/** An address of the list: set ([AddressFormState]) or not ([MissingAddressItem]). */
typealias AddressItem = DependentFormAddress

typealias MissingAddressItem = AddressNotSet

val AddressEntry.asAddress: AddressDto? get() = address

/** The form address of [type] (its id is the type's name: the customer has one address per type). */
fun AddressDto.toAddressItem(type: AddressType) = AddressFormState(
    type, type.name, firstName.orEmpty(), lastName.orEmpty(), companyName, street, houseNumber, zipCode, city, country,
)

/** The address of [addressType] from its loaded [source]: the loaded results, the loading left out. */
class AddressCollection(
    private val source: Flow<AgreementsResult<AddressEntry?>>,
    private val addressType: AddressType,
) : Flow<AgreementsResult<DependentFormAddress>> {
    override suspend fun collect(collector: FlowCollector<AgreementsResult<DependentFormAddress>>) {
        source.filter { it !is AgreementsResult.Loading }
            .map { result -> result.map { it?.asAddress?.toAddressItem(addressType) ?: MissingAddressItem(addressType) } }
            .collect(collector)
    }
}

/** A value loaded for the current login, loaded again for another login or on reload. */
fun <T> authScopedState(scope: CoroutineScope, currentAuthIdUseCase: CurrentAuthIdUseCase, fetch: suspend () -> T) =
    CachedFlow(currentAuthIdUseCase, fetch)

/** The result with its value changed by [transform]; a missing value stays missing. */
fun <T, R> AgreementsResult<T>.map(transform: (T?) -> R): AgreementsResult<R> = when (this) {
    is AgreementsResult.Success -> AgreementsResult.Success(transform(value))
    is AgreementsResult.Failure -> AgreementsResult.Failure(value?.let(transform), extra)
    is AgreementsResult.Loading -> AgreementsResult.Loading(value?.let(transform))
    is AgreementsResult.Empty -> AgreementsResult.Empty(value?.let(transform))
}

/** What went wrong, for a failure with an exception. */
fun AgreementsResult<*>.errorOrNull(): Throwable? = (this as? AgreementsResult.Failure)?.extra as? Throwable
