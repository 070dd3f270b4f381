package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import de.rendavia.mobility.purchase.ui.CartViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File
import java.time.Instant
import java.time.LocalDate

/**
 * The purchase part of the library component: the customer's payment methods (payment_rest), the
 * purchase of entitlements (PaymentProcessor over the entitlement service) and the purchase
 * screens' view models, all on the auth part's client, which sends the user's token.
 */
class PurchasePart(private val host: LibraryHostComponent) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val paymentApi = PaymentApiClient(host.authPart.httpClient)

    val paymentMethods = PaymentMethodRepository(scope, paymentApi) { host.authPart.userTokenService.getCurrentAuthId(it) }

    /** The payment nav graph's screens (list, selection, registration, SEPA mandate). */
    val paymentScreens by lazy { PaymentScreensPart(host.context, this, host.client.baseUrl) }

    val paymentProcessor = PaymentProcessor(
        host.ticketListPart.entitlementApi,
        host.ticketListPart.entitlements,
        TimeProvider { Instant.now() },
        host.authPart.customerData,
        object : EasyConnectDetection {},
        host.ticketSecurity,
        paymentMethods,
        Dispatchers.IO,
    )

    /** The signed-in customer's name and birth date, null where they can't be had. */
    private suspend fun customerData() = runCatching {
        host.authPart.customerApi.getPersonalData().details.let {
            PersonalizationData(it.firstName.orEmpty(), it.lastName.orEmpty(), null, it.birthDate?.let(LocalDate::parse), null, null)
        }
    }.getOrNull()

    /** The id of the customer's preferred payment method, null without one. */
    private suspend fun preferredPaymentMethod() = withTimeoutOrNull(10_000) {
        paymentMethods.preferredPaymentMethodFlow.first { it !is AgreementsResult.Loading }.value?.id
    }

    /** The login, the ticket dashboard (where tickets are bought) and the payment sheets. */
    private val externalNavIds = PurchaseUiExternalNavIds(
        host.loginDestination(), TicketListNavigation().destinationId(),
        de.rendavia.mobility.payment.ui.R.id.eos_mob_payment__nav_payment_registration,
        de.rendavia.mobility.payment.ui.R.id.eos_mob_payment__nav_payment_method_selection,
    )

    /** Where the payment provider sends the browser back to: the app's scheme, which BrowserRedirectActivity takes. */
    val callbackUrls = PurchaseUrlsProvider { host.context }.get()

    /** The control-medium sheet's view model, with the arguments that ViewModelCreator hands it as its saved state. */
    val controlMediumFactories = SavedStateViewModelFactories { owner, args ->
        object : androidx.lifecycle.AbstractSavedStateViewModelFactory(owner, args) {
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: androidx.lifecycle.SavedStateHandle): T = modelClass.cast(ControlMediumViewModel(handle))!!
        }
    }

    /** The view models of the cart, the personalisation and the order receipt. */
    val viewModelFactory = object : ViewModelFactories.Default {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = when (modelClass) {
            CartViewModel::class.java -> CartViewModel(
                extras.createSavedStateHandle(), { host.isLoggedIn() }, paymentProcessor, host.ticketListPart.entitlementApi, callbackUrls, host.client.baseUrl,
                ::customerData, ::preferredPaymentMethod, externalNavIds, ZvpPaymentMethodProvider(paymentMethods),
                de.rendavia.mobility.payment.ui.PaymentTypeUiMapper(), paymentScreens.appearance,
                { paymentMethods.preferredPaymentMethodFlow.asResources() },
                { id -> paymentMethods.getPaymentMethodByIdFlow(id.toLong()).asResources() },
                { host.authPart.userTokenService.getCurrentAuthId(false)?.let { UserState.LoggedIn(it) } ?: UserState.LoggedOut },
            )
            PersonalizationViewModel::class.java -> PersonalizationViewModel(extras.createSavedStateHandle())
            OrderReceiptViewModel::class.java -> OrderReceiptViewModel(
                GetOrderReceiptUseCase(host.ticketListPart.entitlementApi), CacheDirectoryHandle(File((extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] ?: host.context).cacheDir, "receipts")), host.authPart.userTokenService,
            )
            else -> throw IllegalArgumentException("unknown view model $modelClass")
        } as T
    }
}
