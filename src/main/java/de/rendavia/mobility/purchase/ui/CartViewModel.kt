package de.rendavia.mobility.purchase.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.ktor.client.plugins.ClientRequestException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import talnolor.BuyConfirmRequest
import talnolor.CallbackUrls
import talnolor.CustomerBuyConfirmRequest
import talnolor.EntitlementApiClient
import talnolor.Money
import talnolor.Offer
import talnolor.Order
import talnolor.PersonalizationData
import talnolor.PurchasePaymentMethod
import talnolor.PurchasePersonalData
import talnolor.PaymentStrategy
import talnolor.PurchaseRequest
import talnolor.PurchaseResult
import android.os.Bundle
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import talnolor.AvailablePaymentType
import talnolor.CartMessage
import talnolor.EmailStateFlow
import talnolor.FormattedText
import talnolor.GetAvailablePaymentTypesUseCase
import talnolor.GetPaymentMethodAppearanceUseCase
import talnolor.GetPaymentOptionByIdUseCase
import talnolor.GetPaymentTypeAppearanceUseCase
import talnolor.GetPreferredPaymentMethodUseCase
import talnolor.PaymentMethod
import talnolor.PaymentType
import talnolor.PaymentTypeCategory
import talnolor.PurchaseUiExternalNavIds
import talnolor.Resource
import talnolor.UserState
import talnolor.mapData
import java.math.BigDecimal
import java.net.URI

/**
 * The cart: the products that the CART intent handed over (argument
 * de.rendavia.mobility.purchase.api.CART_PRODUCT_LIST), their total, and their purchase through
 * [purchaseUseCase]. An order that needs the payment provider waits in [PurchaseState.BrowserInteraction]
 * until the user comes back and the backend confirms it.
 */
class CartViewModel(
    savedStateHandle: SavedStateHandle,
    val isAuthenticatedUseCase: suspend () -> Boolean,
    private val purchaseUseCase: PaymentStrategy,
    private val entitlementApi: EntitlementApiClient,
    val callbackUrls: CallbackUrls,
    private val baseUrl: String,
    private val customerData: suspend () -> PersonalizationData?,
    private val preferredPaymentMethod: suspend () -> String?,
    val externalNavIds: PurchaseUiExternalNavIds,
    val availablePaymentTypesUseCase: GetAvailablePaymentTypesUseCase,
    val paymentTypeAppearanceUseCase: GetPaymentTypeAppearanceUseCase,
    val paymentMethodAppearanceUseCase: GetPaymentMethodAppearanceUseCase,
    val preferredPaymentMethodUseCase: GetPreferredPaymentMethodUseCase,
    private val paymentOptionByIdUseCase: GetPaymentOptionByIdUseCase,
    private val currentUser: suspend () -> UserState,
) : ViewModel() {

    sealed class CartListItem {
        data class Product(
            val name: String,
            val details: String?,
            val info: String?,
            val price: Money?,
            val passengerName: Pair<String, String>?,
        ) : CartListItem()

        data class Total(val amount: Money) : CartListItem()

        data object Loading : CartListItem()
    }

    sealed class PurchaseState {
        data object Idle : PurchaseState()

        data object Started : PurchaseState()

        data class Confirming(val order: Order, val success: Boolean) : PurchaseState()

        data object Finished : PurchaseState()

        data class BrowserInteraction(val order: Order, val url: String) : PurchaseState()

        data class PayPalDataCollection(val order: Order, val clientToken: String) : PurchaseState()
    }

    sealed class PurchaseAction {
        data object Dismiss : PurchaseAction()

        data class SelectPayment(val animate: Boolean) : PurchaseAction()

        data object NavigateToPurchase : PurchaseAction()

        data object Refresh : PurchaseAction()

        /** The purchase may start; [guest]: bought as a guest, with the payment type picked (proceedResultMapCollector). */
        data class Proceed(val guest: Boolean) : PurchaseAction()

        /** A guest picks a payment type first. */
        data class SelectPaymentType(val animate: Boolean) : PurchaseAction()
    }

    /** A destination the cart opens ([args] its arguments); [popBackStack]: the cart is left first. */
    data class NavigationEvent(val destinationId: Int, val popBackStack: Boolean, val args: Bundle?)

    /** How the cart pays: the payment method ([isFixed]: not to be changed by the user). */
    data class PaymentSelection(val paymentMethod: PaymentMethod?, val isFixed: Boolean)

    /** What the cart's payment button shows. */
    sealed class PaymentOption {
        data class PaymentMethodOption(val imageUrl: Int, val text: FormattedText, val description: String, val changeable: Boolean) : PaymentOption()

        data class NoSelection(val visible: Boolean) : PaymentOption()
    }

    /** The signed-in customer's own data ([state]), the traveller until another is given. */
    class PersonalDataHolder {
        val state = MutableStateFlow<PersonalizationData?>(null)
    }

    /** What the screen does once: leave the cart, bought ([bought] true) or not. */
    data class FinishEvent(val bought: Boolean)

    val cartService = CartService()

    val purchaseState = MutableStateFlow<PurchaseState?>(PurchaseState.Idle)

    /** The payment method the user picked, else the backend's preferred one. */
    val manuallySelectedPaymentMethod = MutableStateFlow<String?>(null)

    /** The payment type that a new method was registered with (PAYMENT_TYPE_ID of the registration sheet), the first one kept. */
    val paymentSelectionTrigger = MutableStateFlow<String?>(null)

    private val authenticated = MutableStateFlow<Boolean?>(null)

    /** The traveller that the personalisation returned (PERSONALIZATION_DATA); the tickets are bought for them. */
    val refreshTrigger = MutableStateFlow<PersonalizationData?>(null)

    val personalData = PersonalDataHolder()

    private val customer = personalData.state

    /** The traveller that the personalisation returned, null until then. */
    val personalizationData: StateFlow<PersonalizationData?> get() = refreshTrigger

    /** Where the cart goes next, handed to the screen once. */
    val navigationFlow = MutableSharedFlow<Event<NavigationEvent>>(extraBufferCapacity = 4)

    /** A message for the user, shown once. */
    val messenger = MutableStateFlow<Event<CartMessage>?>(null)

    /** The signed-in customer's payment: the method picked, else the preferred one. */
    val emailState: Flow<Resource<PaymentSelection?>> = manuallySelectedPaymentMethod
        .flatMapLatest { selectedPaymentMethodLatestFlatMap(paymentOptionByIdUseCase, it) }
        // the collector takes a signed-in user only: after a sign-out the methods' last change tells no one
        .onEach { result -> (currentUser() as? UserState.LoggedIn)?.let { selectedPaymentMethodCollector(result, it) } }
        .map { result -> result.mapData { method -> PaymentSelection(method, false) } }
        // The payment button and the Buy button read it: one collection, one message.
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(), 1)

    /** The payment types that a guest may pay with. */
    val paymentTypesState: Flow<Resource<List<AvailablePaymentType>?>> = availablePaymentTypesUseCase.execute(UNREGISTERED)
        .map { result -> result.mapData { types -> types.orEmpty().map { AvailablePaymentType(it, it.paymentTypeCategory == PaymentTypeCategory.OTHER) } } }

    /** The guest's chosen payment type, null until one is chosen or where it isn't offered. */
    private val selectedPaymentType: Flow<Resource<PaymentType?>> = paymentSelectionTrigger.flatMapLatest { id ->
        availablePaymentTypesUseCase.execute(UNREGISTERED).map { result -> result.mapData { types -> types.orEmpty().firstOrNull { it.paymentTypeId == id } } }
    }

    /** What the payment button shows: the customer's method, or the guest's payment type. */
    val selectedPaymentOption: Flow<PaymentOption> = authenticated.filterNotNull().flatMapLatest { loggedIn ->
        if (loggedIn) CartViewModelFlowCollector(EmailStateFlow(emailState), this) else combine(selectedPaymentType, paymentSelectionTrigger) { type, selection -> selectedPaymentPreviewCombiner(type, selection) }
    }

    /** Messages for the user (a refused purchase or payment). */
    val messages = MutableSharedFlow<String>(extraBufferCapacity = 4)

    val finishEvents = MutableSharedFlow<FinishEvent>(replay = 1)

    /** True while a purchase runs, i.e. in every state but Idle. */
    val purchaseRunning: Flow<Boolean> = BooleanFlowCollector(purchaseState)

    val cartItems: StateFlow<List<CartListItem>> = combine(cartService.products, refreshTrigger, customer) { products, traveller, own ->
        val passenger = (traveller ?: own)?.let { it.firstName to it.lastName }
        val items = products.map { product ->
            CartListItem.Product(product.externalProduct, product.data, product.orderId, product.price?.toMoney(), passenger)
        }
        val prices = items.mapNotNull { it.price }
        // The total is shown only when every product has a price in one currency.
        val total = prices.takeIf { it.size == items.size && it.isNotEmpty() && it.all { price -> price.currency == it[0].currency } }
            ?.let { CartListItem.Total(Money(it.sumOf(Money::amount), it[0].currency)) }
        items + listOfNotNull(total)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, listOf(CartListItem.Loading))

    /**
     * What the cart's button does now: a customer buys once a payment method is known
     * (proceedStateFlow), a guest once a payment type is picked (proceedLatestFlatMap).
     */
    val purchaseAction: StateFlow<PurchaseAction> = combine(cartService.products, purchaseState, authenticated, ::Triple).flatMapLatest { (products, state, loggedIn) ->
        when {
            products.isNotEmpty() && (state != PurchaseState.Idle || loggedIn == null) -> flowOf(PurchaseAction.Refresh)
            // An empty cart (null) ends in Dismiss.
            loggedIn == false -> proceedLatestFlatMap(products.ifEmpty { null })
            products.isEmpty() -> flowOf(PurchaseAction.Dismiss)
            else -> proceedStateFlow()
        }
    }.map { it ?: PurchaseAction.Refresh }.stateIn(viewModelScope, SharingStarted.Eagerly, PurchaseAction.Refresh)

    init {
        viewModelScope.launch {
            restoreState(savedStateHandle)
            authenticated.value = isAuthenticatedUseCase()
            if (authenticated.value == true) customer.value = customerData()
        }
    }

    fun getManuallySelectedPaymentId(): String? = manuallySelectedPaymentMethod.value

    fun dismissPurchase() {
        finishEvents.tryEmit(FinishEvent(false))
    }

    /** Buys the cart's products one by one; an order that needs the provider stops there. */
    fun startPurchaseFlow() {
        viewModelScope.launch {
            purchaseState.value = PurchaseState.Started
            val traveller = refreshTrigger.value?.let { PurchasePersonalData(it.firstName, it.lastName, it.dateOfBirth, gender = it.gender) }
            val paymentMethod = if (authenticated.value == false) {
                // A guest pays by the payment type picked, for the traveller of the personalisation, which opens first where none is given.
                if (traveller == null) {
                    purchaseState.value = PurchaseState.Idle
                    navigateToPersonalData()
                    return@launch
                }
                PurchasePaymentMethod.Anonymous(paymentSelectionTrigger.value ?: error("payment type not set"), traveller, emptyList())
            } else {
                // The method the user picked, else the customer's preferred one.
                PurchasePaymentMethod.Customer(getManuallySelectedPaymentId() ?: preferredPaymentMethod(), traveller)
            }
            try {
                for (product in cartService.products.value) {
                    val offer = Offer(product.externalProduct, product.price?.toMoney())
                    when (val result = purchaseUseCase.run(PurchaseRequest(offer, product.orderId ?: product.externalProduct), paymentMethod, callbackUrls)) {
                        PurchaseResult.Completed -> cartService.remove(product)
                        is PurchaseResult.Redirect -> {
                            purchaseState.value = PurchaseState.BrowserInteraction(result.order, URI(baseUrl).resolve(result.url).toString())
                            return@launch
                        }
                        is PurchaseResult.PayPal -> {
                            purchaseState.value = PurchaseState.PayPalDataCollection(result.order, result.clientToken)
                            collectPayPalData(result.order, result.clientToken)
                            return@launch
                        }
                    }
                }
                purchaseState.value = PurchaseState.Finished
                emitNavigationEvent()
            } catch (e: ClientRequestException) {
                purchaseState.value = PurchaseState.Idle
                messages.emit(e.response.status.description)
            }
        }
    }

    /** The user is back from the payment provider's page at [uri] (null: came back without one). */
    fun handleBrowserCallback(uri: String?) {
        viewModelScope.launch(block = HandleBrowserCallbackContinuation(this, uri))
    }

    /**
     * Confirms [order] once the provider is done; the backend refuses an unpaid order, which
     * leaves the cart as it was. [success] false: the user cancelled at the provider.
     */
    suspend fun confirmOrder(order: Order, success: Boolean, pspData: String?) {
        if (!success) {
            purchaseState.value = PurchaseState.Idle
            return
        }
        purchaseState.value = PurchaseState.Confirming(order, true)
        try {
            if (order.isCustomerPurchase) {
                entitlementApi.customerBuyConfirm(CustomerBuyConfirmRequest(order.id, pspData))
            } else {
                entitlementApi.buyConfirm(BuyConfirmRequest(order.id, pspData))
            }
        } catch (e: ClientRequestException) {
            purchaseState.value = PurchaseState.Idle
            messages.emit(e.response.status.description)
            return
        }
        cartService.products.value = cartService.products.value.drop(1)
        if (cartService.products.value.isEmpty()) {
            purchaseState.value = PurchaseState.Finished
            emitNavigationEvent()
        } else {
            startPurchaseFlow()
        }
    }

    /** PayPal's device data is not collected here (the PayPal SDK is not in the build): the order is confirmed as it stands. */
    suspend fun collectPayPalData(order: Order, clientToken: String) {
        confirmOrder(order, true, null)
    }

    fun emitNavigationEvent() {
        finishEvents.tryEmit(FinishEvent(true))
    }

    /** The user picks another payment method (signed in) or payment type (guest). */
    fun onSelectDifferentPaymentMethod() {
        viewModelScope.launch(block = OnSelectDifferentPaymentMethodContinuation(this))
    }

    /** The traveller's data is edited in the personalisation. */
    fun navigateToPersonalData() {
        viewModelScope.launch(block = NavigateToPersonalDataContinuation(this))
    }

    private fun talnolor.Price.toMoney() = Money(BigDecimal.valueOf(value, 2), currency)

    private companion object {
        const val UNREGISTERED = "de.rendavia.mobility.payment.api.UNREGISTERED"
    }
}
