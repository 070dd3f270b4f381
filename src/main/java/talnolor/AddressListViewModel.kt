/*
 * Turns the repository's stream of address results into rows for the address list screen, and
 * exposes them along with error, loading and close-screen state. The inner AddressListFlow wraps
 * observeAddresses(), and its collector maps each result into a full list. shareIn runs that
 * mapping in the view model scope on computeContext. Sharing starts with the first subscriber and
 * stops 5000 ms after the last one leaves. The last list is replayed to new subscribers until
 * 120000 ms after that stop. reload and deleteAddress launch their repository work on the same
 * computeContext.
 */
package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.rendavia.mobility.customer.ui.R

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

public class AddressListViewModel(
    private val exceptionHandling: ExceptionHandling,
    internal val addressRepository: AddressDeleter,
    private val computeContext: CoroutineContext,
) : ViewModel() {

    /**
     * Starts as SingleEvent.EMPTY. It is written by setError and by the list mapping, and it is
     * given to the handlers used by the sharing scope and by deleteAddress.
     */
    public val errorState: MutableStateFlow<SingleEvent<Throwable>> = MutableStateFlow(SingleEvent.EMPTY)

    /**
     * The address list items, shared with a replay of one while subscribed.
     */
    public val addressState: SharedFlow<List<AddressListItem>> = AddressListFlow(addressRepository.observeAddresses())
        .shareIn(
            viewModelScope + computeContext + ErrorEventExceptionHandler(errorState),
            SharingStarted.WhileSubscribed(5000, 120000),
            1,
        )

    public val loading: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /** The list as the screen shows it. */
    public val addressListPartial: SharedFlow<List<AddressListItem>> get() = addressState

    /** Set when the list can't be shown for an error not to notify (the login has ended). */
    public val closeScreen: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Lets code outside the list mapping raise an error event in the same form as the mapping does
     * for errors that should notify.
     */
    public fun setError(error: Throwable) {
        errorState.value = SingleEvent(error)
    }

    public fun reload() {
        // The call's result is not used here, so any updated list can only reach the screen
        // through addressState.
        viewModelScope.launch(computeContext) { addressRepository.reloadAddresses() }
    }

    /** Deletes the address of the item at customer_rest; the list loads it again as not set. */
    public fun deleteAddress(item: AddressListItem.Address) {
        // The context adds the handler built on errorState, as the sharing scope of addressState
        // does. The address type is passed by its enum constant name, for example "HOME".
        viewModelScope.launch(computeContext + ErrorEventExceptionHandler(errorState)) { DeleteAddressCoroutine(this@AddressListViewModel, item.type.name).invokeSuspend() }
    }

    /**
     * Maps each repository result to list items: an error item if the result holds an error, then for each
     * address type a divider followed by the items of that type.
     */
    private inner class AddressListFlow(
        private val upstream: Flow<AgreementsResult<List<DependentFormAddress>>>,
    ) : Flow<List<AddressListItem>> {

        /**
         * Cold: each collection, including each restart of the sharing in addressState, collects
         * upstream anew and emits one list per upstream result.
         */
        override suspend fun collect(collector: FlowCollector<List<AddressListItem>>) {
            upstream
                .collect(AddressListCollector(collector))
        }

        private inner class AddressListCollector(
            private val collector: FlowCollector<List<AddressListItem>>,
        ) : FlowCollector<AgreementsResult<List<DependentFormAddress>>> {
            /**
             * Builds a whole new list for each result, so the screen always gets a full
             * replacement. The list is emitted only after errorState or closeScreen has been
             * updated.
             */
            override suspend fun emit(value: AgreementsResult<List<DependentFormAddress>>) {
                // groupBy keeps types in the order they first appear, and that order sets the
                // section order. For example, [HOME a, BILLING b, HOME c] becomes HOME to [a, c]
                // and BILLING to [b]. A result with no data gives an empty map.
                val arrangement = value.dataOrNull().orEmpty().groupBy { it.type }.mapValues { (_, addressList) ->
                    addressList.map { addressEntry ->
                        when (addressEntry) {
                            is AddressFormState -> {
                                // A stored address must carry an id, or requireNotNull throws
                                // IllegalArgumentException, which ends this emit and the upstream
                                // collection. When no addressee is set, it falls back to the
                                // formatted first and last name.
                                AddressListItem.Address(
                                    type = addressEntry.type,
                                    addressId = requireNotNull(addressEntry.addressId) { "Id of existing address should not be null! " },
                                    addressee = addressEntry.addressee
                                        ?: PersonNameFormatter.format(addressEntry.firstName, addressEntry.lastName),
                                    firstAddressLine = "${addressEntry.street} ${addressEntry.houseNumber}",
                                    secondAddressLine = "${addressEntry.zip} ${addressEntry.city}",
                                    iconRes = when (addressEntry.type) {
                                        AddressType.BILLING -> R.drawable.eos_ui_ic_receipt
                                        AddressType.DELIVERY -> R.drawable.eos_ui_ic_map_marked
                                        AddressType.HOME -> R.drawable.eos_ui_ic_home
                                    },
                                )
                            }

                            is AddressNotSet -> {
                                AddressListItem.NotSet(
                                    type = addressEntry.type,
                                    title = when (addressEntry.type) {
                                        AddressType.BILLING -> R.string.eos_mob_customer__address_list_billing_not_set
                                        AddressType.DELIVERY -> R.string.eos_mob_customer__address_list_delivery_not_set
                                        AddressType.HOME -> R.string.eos_mob_customer__address_list_home_not_set
                                    },
                                    iconRes = when (addressEntry.type) {
                                        AddressType.BILLING -> R.drawable.eos_ui_ic_receipt
                                        AddressType.DELIVERY -> R.drawable.eos_ui_ic_map_marked
                                        AddressType.HOME -> R.drawable.eos_ui_ic_home
                                    },
                                )
                            }
                        }
                    }
                }

                // Holds at most one item, because a result yields at most one error.
                val errorItems: MutableList<AddressListItem> = mutableListOf()

                value.errorOrNull()
                    ?.let {
                        // An error that should be notified becomes an error event, and any other
                        // error asks the screen to close instead. In both cases the error item is
                        // still added.
                        if (exceptionHandling.shouldNotify(it)) {
                            errorState.value = SingleEvent(it)
                        } else {
                            closeScreen.value = true
                        }
                        errorItems.add(AddressListItem.ErrorItem(throwable = it))
                    }

                val displayItems = mutableListOf<AddressListItem>().apply {
                    arrangement.forEach { (type, list) ->
                        add(
                            AddressListItem.Divider(
                                title = when (type) {
                                    AddressType.BILLING -> R.string.eos_mob_customer__address_list_divider_billing
                                    AddressType.DELIVERY -> R.string.eos_mob_customer__address_list_divider_delivery
                                    AddressType.HOME -> R.string.eos_mob_customer__address_list_divider_home
                                },
                            ),
                        )
                        // Each section is its divider followed by that type's items. The example
                        // above gives [Divider(home), a, c, Divider(billing), b].
                        addAll(list)
                    }
                }

                // Error items come first. An error with data gives [ErrorItem, Divider, ...], and
                // an error without data gives just [ErrorItem].
                collector.emit((errorItems + displayItems).toList())
            }
        }
    }

    /**
     * Row kinds for the list. The title and iconRes fields hold resource ids from R, not text or
     * drawables.
     */
    public sealed class AddressListItem {
        public data class Address(
            val type: AddressType,
            val addressId: String,
            val addressee: String,
            val firstAddressLine: String,
            val secondAddressLine: String,
            val iconRes: Int,
        ) : AddressListItem()

        public data class Divider(
            val title: Int,
        ) : AddressListItem()

        public data class NotSet(
            val type: AddressType,
            val title: Int,
            val iconRes: Int,
        ) : AddressListItem()

        public data object PlaceHolder : AddressListItem()

        public data class ErrorItem(val throwable: Throwable) : AddressListItem()
    }
}
