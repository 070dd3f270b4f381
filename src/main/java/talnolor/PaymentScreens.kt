/*
 * Wires the payment screens to the payment service: list rows and their diffs, view bindings, the
 * selection sheet's view model and the registration of new payment methods. PaymentScreensPart
 * builds one ViewModelProvider.Factory over the purchase part's API client and payment method
 * repository and hands it to every fragment it injects. A registration posts the chosen type with
 * the app-scheme callback URLs and gets back an id and maybe a provider page. After the browser
 * comes back through PaymentMethodContract, confirm posts the id and reloads the repository. The
 * native SEPA path registers and confirms in one call, with no browser step.
 */
package talnolor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.common.browser.BrowserRedirectContract
import de.rendavia.mobility.payment.ui.R
import eos.uptrade.ui_components.EosUiListItemPayment
import eos.uptrade.ui_components.EosUiMessageBox
import java.net.URI
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

/** A value handed on once through a flow; [Empty] holds none. */
class Event2<out T>(content: T?) {
    /**
     * Mutable so that the first consumer can clear it; a null content means the event is used up
     * or was empty from the start.
     */
    var content: @UnsafeVariance T? = content

    /**
     * False once getContentIfNotHandledAndResumed has handed the content on, so callers can tell a
     * pending event from a spent one.
     */
    fun hasContent(): Boolean = content != null

    /** Runs [block] with the content, consumed, once the screen of [guard] is resumed. */
    fun getContentIfNotHandledAndResumed(guard: LifecycleGuard, block: (T) -> Unit) {
        // While the screen is not resumed nothing happens and the content stays for a later call.
        // The content is cleared before block runs, so it is delivered at most once even if block
        // triggers another call.
        if (guard.isResumed()) content?.also { content = null }?.let(block)
    }

    companion object {
        /**
         * Each read builds a new Event2 holding null; EMPTY and empty return the same kind of
         * value under other names.
         */
        val Empty: Event2<Nothing> get() = Event2(null)
        val EMPTY: Event2<Nothing> get() = Empty
        val empty: Event2<Nothing> @JvmName("emptyEvent") get() = Empty
    }
}

/** Whether a fragment's screen is in front. */
class LifecycleGuard(private val fragment: Fragment) {
    /**
     * True only in RESUMED; STARTED or CREATED count as not in front.
     */
    fun isResumed() = fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}

/** A binding of the fragment's view, dropped with the view ([owner]'s lifecycle). */
internal fun <T : ViewBinding> Fragment.lifecycleObject(owner: () -> LifecycleOwner, create: () -> T) = LifecycleBindingDelegate(owner, create)

/** A value kept in the saved state under [key]. */
fun <T> SavedStateHandle.savedProperty(key: String, default: T): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
    // A key that is present returns its stored value even when that value is null; default is used
    // only when the key is absent.
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = if (contains(key)) get<T>(key) as T else default

    // Writing through the handle keeps the value across process death as far as SavedStateHandle
    // does.
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(key, value)
}

/** Puts an error that ends a coroutine into [target], for the screen to show. */
class ErrorEventHandler(private val target: MutableStateFlow<in AuthResult<Throwable>>) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Each uncaught exception replaces whatever error the flow held before, so only the latest one
     * is shown.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        target.value = AuthResult(exception)
    }
}

/** The error dialog's answer on the registration sheet: a cancel closes the sheet (the types list offers its own retry). */
class ErrorDialogCallback(private val fragment: PaymentRegistrationFragment) : (Bundle) -> Unit {
    override fun invoke(result: Bundle) {
        // Every other recover action leaves the sheet open.
        if (result.getRecoverAction() == RecoverAction.CANCEL) fragment.dismiss()
    }
}

/**
 * The PayPal (Braintree) approval page of a registration, which the payment service names: opened
 * in the browser like the provider's page (the Braintree SDK is not served), its redirect back is
 * the result.
 */
object PaymentMethodContract : ActivityResultContract<Uri, Uri?>() {
    /**
     * Both directions delegate to BrowserRedirectContract, so a PayPal approval page is handled
     * exactly like any other provider redirect.
     */
    override fun createIntent(context: Context, input: Uri): Intent = BrowserRedirectContract.createIntent(context, input)

    /**
     * Null when the browser flow ended without a redirect URI.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? = BrowserRedirectContract.parseResult(resultCode, intent)
}

/** The registration of a payment method: choosing its type, at the provider, confirmed. */
sealed class RegistrationState : java.io.Serializable {
    data object Idle : RegistrationState()

    data class Loading(val message: String?) : RegistrationState()

    /** [message]: the registered payment method's id. */
    data class Finished(val message: String?) : RegistrationState()

    data object Failed : RegistrationState()
}

/** What the provider's page sent back ([returnUri]). */
data class ConfirmationParams(val returnUri: Uri?)

/** Registers a payment method of a type; the answer may name the provider's page. */
fun interface PaymentRegistrationUseCase {
    /**
     * callbackUrls are the success and cancel addresses the provider's page returns to.
     */
    suspend fun register(paymentTypeId: String, callbackUrls: CallbackUrls): RegisterPaymentMethodResponseDto
}

/** Confirms a registered payment method; gives its id. */
fun interface PaymentRegistrationConfirmationUseCase {
    /**
     * Gives the confirmed payment method's id as text.
     */
    suspend fun confirm(paymentMethodId: String, callback: Boolean, params: ConfirmationParams): String
}

/** The payment types the customer may register, for purchases or a list type. */
interface GetAvailablePaymentTypesUseCase {
    /** A service ([listType] CIBO_NRW, EASY_CONNECT; null: the purchases) was activated: its types are loaded again. */
    suspend fun activateService(serviceIdentifier: String?)

    fun getPaymentTypes(listType: String?): Flow<AgreementsResult<List<PaymentType>>>
}

fun interface GetPaymentTypeAppearanceUseCase {
    operator fun invoke(paymentType: PaymentType): PaymentAppearance
}

/** A row of the registration's payment types. */
sealed class PaymentTypeItem {
    data class Item(val id: String, val name: FormattedText, val icon: Int, val category: PaymentTypeCategory) : PaymentTypeItem()

    data class Failure(val error: Throwable) : PaymentTypeItem()
}

typealias ListItemClickHandler = (PaymentTypeItem.Item) -> Unit

class PaymentTypeDiffCallback : DiffUtil.ItemCallback<PaymentTypeItem>() {
    /**
     * Items count as the same row when their ids match, so a changed name or icon shows as a
     * change rather than a new row. Failure rows are compared by equality, so a Failure with
     * another error counts as a different row.
     */
    override fun areItemsTheSame(oldItem: PaymentTypeItem, newItem: PaymentTypeItem) =
        if (oldItem is PaymentTypeItem.Item && newItem is PaymentTypeItem.Item) oldItem.id == newItem.id else oldItem == newItem

    override fun areContentsTheSame(oldItem: PaymentTypeItem, newItem: PaymentTypeItem) = oldItem == newItem
}

class PaymentTypeClickListener(private val holder: RecyclerView.ViewHolder, private val adapter: PaymentTypeAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        // NO_POSITION comes while the row is being removed or before a new layout, and such a
        // click is dropped.
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) adapter.onItemClick(adapter.currentList[position] as PaymentTypeItem.Item)
    }
}

class ErrorDetailsClickListener(private val adapter: PaymentTypeAdapter, private val item: PaymentTypeItem.Failure) : View.OnClickListener {
    override fun onClick(v: View) = adapter.onShowError(item.error)
}

class ErrorRetryClickListener(private val adapter: PaymentTypeAdapter) : View.OnClickListener {
    override fun onClick(v: View) = adapter.onRetry()
}

/** Layout eos_mob_payment__item_payment_type. */
class PaymentTypeItemBinding(private val rootView: View, val paymentItem: EosUiListItemPayment) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * requireViewById throws if the inflated layout has no paymentItem view.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflater.inflate(R.layout.eos_mob_payment__item_payment_type, parent, attach).let { PaymentTypeItemBinding(it, it.requireViewById(R.id.paymentItem)) }
    }
}

/** The payment selection sheet: the customer's methods ([PaymentMethodSelectionListItem]), the chosen one kept. */
interface PaymentUiComponent {
    fun inject(fragment: PaymentMethodSelectionFragment)
}

/** Where the payment screens keep the customer's choice (the app's shared preferences "payment"). */
class PaymentSelectionPreferences(private val context: Context) {
    /**
     * The value comes before the key. apply writes in the background; a load right after returns
     * the new value from memory.
     */
    fun save(value: String, key: String) = context.getSharedPreferences("payment", Context.MODE_PRIVATE).edit().putString(key, value).apply()

    /**
     * Null when nothing was saved under the key.
     */
    fun load(key: String): String? = context.getSharedPreferences("payment", Context.MODE_PRIVATE).getString(key, null)
}

sealed class PaymentMethodSelectionListItem {
    data class PaymentMethod(val id: String, val headline: FormattedText, val subtitle: String?, val image: Int, val checked: Boolean) : PaymentMethodSelectionListItem()

    data object AddPaymentMethod : PaymentMethodSelectionListItem()

    data object Loading : PaymentMethodSelectionListItem()

    data class ErrorItem(val throwable: Throwable) : PaymentMethodSelectionListItem()
}

typealias OnPaymentMethodSelected = (String) -> Unit

typealias OnAddNewPaymentMethod = () -> Unit

typealias ShowError = (Throwable) -> Unit

typealias RetryFunction = () -> Unit

object PaymentMethodItemDiff {
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PaymentMethodSelectionListItem>() {
        // Same rule as PaymentTypeDiffCallback: methods are matched by id, the loading, add and
        // error rows by equality.
        override fun areItemsTheSame(oldItem: PaymentMethodSelectionListItem, newItem: PaymentMethodSelectionListItem) =
            if (oldItem is PaymentMethodSelectionListItem.PaymentMethod && newItem is PaymentMethodSelectionListItem.PaymentMethod) oldItem.id == newItem.id else oldItem == newItem

        override fun areContentsTheSame(oldItem: PaymentMethodSelectionListItem, newItem: PaymentMethodSelectionListItem) = oldItem == newItem
    }
}

/** The selection sheet's rows: the customer's payment methods (the current one checked) and an add row. */
class PaymentMethodSelectionViewModel(
    private val exceptionHandling: ExceptionHandling,
    getPaymentMethodListUseCase: GetPaymentMethodListUseCase,
    appearance: GetPaymentMethodAppearanceUseCase,
    val preferences: PaymentSelectionPreferences,
    handle: SavedStateHandle,
) : ViewModel() {
    /**
     * Starts as IDLE. A pending error with content blocks new ones from being pushed in the
     * methods mapping.
     */
    private val errors = MutableStateFlow<AuthResult<out Throwable>>(AuthResult.IDLE)

    val errorState: Flow<AuthResult<out Throwable>> = errors

    /**
     * A counter whose only job is to change; each new value restarts the list load.
     */
    private val reloads = MutableStateFlow(0)

    /** The method shown as chosen: the caller's (the cart names it CURRENT_PAYMENT_METHOD_ID), else the one chosen last. */
    private val current = handle.get<String>("de.rendavia.mobility.payment.api.PAYMENT_METHOD_ID")
        ?: handle.get<String>("de.rendavia.mobility.payment.api.CURRENT_PAYMENT_METHOD_ID")
        ?: preferences.load("de.rendavia.mobility.payment.api.CURRENT_PAYMENT_METHOD_ID")

    /**
     * flatMapLatest cancels the running execute(null) collection when reloads changes. A Loading
     * result shows a single loading row and nothing else.
     */
    val methods: Flow<List<PaymentMethodSelectionListItem>> = reloads.flatMapLatest { getPaymentMethodListUseCase.execute(null) }.map { result ->
        if (result is AgreementsResult.Loading) return@map listOf(PaymentMethodSelectionListItem.Loading)
        // An error is pushed to errorState only if ExceptionHandling says to notify and no earlier
        // error is still waiting. The error row below is added either way.
        val error = result.errorOrNull()?.also { if (exceptionHandling.shouldNotify(it) && !errors.value.hasContent) errors.value = AuthResult(it) }
        // Rows come in this order: an optional error row, then one row per method, then the add
        // row last. A failure that still carries data shows both. For example, with methods "3"
        // and "7" and current "7", the rows are Method("3", checked = false), Method("7", checked
        // = true), AddPaymentMethod.
        listOfNotNull(error?.let { PaymentMethodSelectionListItem.ErrorItem(it) }) +
            result.dataOrNull().orEmpty().map { method ->
                val look = appearance(method)
                // current is read once when the view model is created, so a choice made later is
                // only checked in a new instance.
                PaymentMethodSelectionListItem.PaymentMethod(method.id, look.headline, look.subHeadline, look.icon, method.id == current)
            } + PaymentMethodSelectionListItem.AddPaymentMethod
    }

    fun setError(error: Throwable) {
        // Replaces any pending error, unlike the mapping above, which leaves a pending one alone.
        errors.value = AuthResult(error)
    }

    fun retry() {
        // Each increment gives a new value, so the StateFlow always emits and a fresh load starts.
        reloads.value++
    }
}

/** Layout eos_mob_payment__item_payment_method. */
class PaymentMethodItemBinding(private val rootView: View, val paymentMethodItem: EosUiListItemPayment) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflater.inflate(R.layout.eos_mob_payment__item_payment_method, parent, attach).let { PaymentMethodItemBinding(it, it.requireViewById(R.id.paymentMethodItem)) }
    }
}

/** Layout eos_mob_payment__item_add_payment_method. */
class AddPaymentMethodBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            AddPaymentMethodBinding(inflater.inflate(R.layout.eos_mob_payment__item_add_payment_method, parent, attach))
    }
}

/** Layout eos_mob_payment__item_loading. */
class LoadingBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            LoadingBinding(inflater.inflate(R.layout.eos_mob_payment__item_loading, parent, attach))
    }
}

/** Layout eos_mob_payment__item_error (the selection sheet's). */
class ErrorBinding(private val rootView: View, val errorMessageBox: EosUiMessageBox) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            inflater.inflate(R.layout.eos_mob_payment__item_error, parent, attach).let { ErrorBinding(it, it.requireViewById(R.id.errorMessageBox)) }
    }
}

/** The payment types and the registration at the payment service (payment_rest) over [payments]. */
internal class PaymentRegistrations(private val api: PaymentApiClient, private val payments: PaymentMethodRepository, private val baseUrl: String) :
    PaymentRegistrationUseCase, PaymentRegistrationConfirmationUseCase {
    /**
     * The request carries no account holder or IBAN; only the native SEPA path sets them.
     */
    override suspend fun register(paymentTypeId: String, callbackUrls: CallbackUrls) = register(RegisterPaymentMethodRequest(paymentTypeId, callbackUrls.success, callbackUrls.cancel))

    /**
     * A relative redirectUrl is resolved against baseUrl. With a base whose path ends in "/v1/",
     * "pay/1" becomes that path plus "pay/1"; a redirect with its own scheme and host is kept as
     * it is. A response without redirectUrl stays without one.
     */
    suspend fun register(request: RegisterPaymentMethodRequest): RegisterPaymentMethodResponseDto =
        api.registerPaymentMethod(request).let { response ->
            response.copy(redirectUrl = response.redirectUrl?.let { URI(baseUrl).resolve(it).toString() })
        }

    /**
     * The id must be a decimal number, or toLong throws before anything is sent. The repository is
     * reloaded only after the confirmation returns, so the lists then include the new method; a
     * failing confirm throws before the reload.
     */
    override suspend fun confirm(paymentMethodId: String, callback: Boolean, params: ConfirmationParams): String =
        api.confirmPaymentMethod(ConfirmPaymentMethodRequest(paymentMethodId.toLong())).id.toString().also { payments.reload() }
}

/** The native SEPA direct debit: the form's checks, its registration as the customer's bank account. */
internal class SepaPaymentMethods(
    private val api: PaymentApiClient,
    private val payments: PaymentMethodRepository,
    private val registrations: PaymentRegistrations,
    private val callbackUrls: CallbackUrls,
) : PaymentMethodService {
    /**
     * Loading results are skipped, so only settled results are emitted. An error becomes a
     * failure. Otherwise the state says whether any stored method is a bank account, and an empty
     * list gives false.
     */
    override fun paymentMethodState(): Flow<Result<PaymentMethodState>> = payments.paymentMethodsFlow.filter { it !is AgreementsResult.Loading }.map { result ->
        result.errorOrNull()?.let { Result.failure(it) }
            ?: Result.success(PaymentMethodState(result.dataOrNull().orEmpty().any { it.details is PaymentDetails.BankAccount }))
    }

    override fun validate(holder: String, iban: String, isConfirmedMandate: Boolean): FormValidation {
        val fields = PaymentMethodService.ValidatedFields
        // The IBAN is checked without spaces and in upper case, so "de12 3456..." is treated like
        // "DE123456...".
        val account = iban.replace(" ", "").uppercase()
        return FormValidation(
            listOf(
                if (holder.isBlank()) FieldValidation.Missing(fields.HOLDER) else FieldValidation.Valid(fields.HOLDER),
                when {
                    // An empty IBAN is reported as missing rather than malformed. Holder and
                    // mandate are checked on their own, so all three fields get a result at once.
                    account.isEmpty() -> FieldValidation.Missing(fields.IBAN)
                    !isIban(account) -> FieldValidation.InvalidFormat(fields.IBAN)
                    else -> FieldValidation.Valid(fields.IBAN)
                },
                if (isConfirmedMandate) FieldValidation.Valid(fields.MANDATE) else FieldValidation.Missing(fields.MANDATE),
            ),
        )
    }

    /** Country code, check digits, up to 30 letters or digits; the ISO 13616 check (mod 97) is 1. */
    private fun isIban(account: String): Boolean {
        // Allows 15 to 34 characters in all: two letters, two digits, then 11 to 30 letters or
        // digits.
        if (!Regex("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}").matches(account)) return false
        // The first four characters move to the end, and each letter becomes two digits from A =
        // 10 to Z = 35, so a leading "DE" ends up as "1314" at the back.
        val digits = (account.drop(4) + account.take(4)).map { if (it.isDigit()) it.toString() else (it - 'A' + 10).toString() }.joinToString("")
        // BigInteger holds the full digit string, which is far too long for a Long.
        return digits.toBigInteger().mod(97.toBigInteger()).toInt() == 1
    }

    /**
     * If the service offers no SEPA direct debit type, first throws and nothing is registered.
     */
    override suspend fun register(holder: String, iban: String): String {
        val type = api.fetchPaymentTypes(null).paymentTypes.first { it.category == PaymentTypeCategory.SEPA_DIRECT_DEBIT }
        // The holder and the normalised IBAN go with the request, so no provider page is needed.
        val registration = registrations.register(
            RegisterPaymentMethodRequest(type.paymentTypeId, callbackUrls.success, callbackUrls.cancel, holder, iban.replace(" ", "").uppercase()),
        )
        // Confirmed right away, with no redirect result, and the confirmed id is returned.
        return registrations.confirm(registration.paymentMethodId.toString(), false, ConfirmationParams(null))
    }
}

/**
 * The payment screens of the payment nav graph (purchase-payment-6..9): their view models over the
 * purchase part's payment methods (payment_rest).
 */
class PaymentScreensPart(private val context: Context, private val purchase: PurchasePart, baseUrl: String) :
    PaymentComponent, PaymentUiComponent, NativeSepaComponent {
    /**
     * The predicate is false only for a NotAuthenticatedException.
     */
    private val handling = ExceptionHandling { it !is NotAuthenticatedException }

    /**
     * Each call returns the repository's shared flow, whatever the argument is.
     */
    private val list = GetPaymentMethodListUseCase { purchase.paymentMethods.paymentMethodsFlow }

    /**
     * Only these three service ids get a label; any other service gives null.
     */
    private val labels = PaymentMethodPreferenceLabelMapping { service ->
        when (service) {
            "BUY_ENTITLEMENT" -> ResourceText(R.string.eos_mob_payment__preference_label_buy_entitlement)
            "CIBO_NRW" -> ResourceText(R.string.eos_mob_payment__preference_label_cibo_nrw)
            "EASY_CONNECT" -> ResourceText(R.string.eos_mob_payment__preference_label_easy_connect)
            else -> null
        }
    }

    /** How a payment method looks in the lists, also the service management's (zvp-8). */
    internal val appearance: GetPaymentMethodAppearanceUseCase = de.rendavia.mobility.payment.ui.PaymentMethodUiMapper(labels)

    /**
     * One instance serves both as the registration and as the confirmation use case, here and in
     * SepaPaymentMethods.
     */
    private val registrations = PaymentRegistrations(purchase.paymentApi, purchase.paymentMethods, baseUrl)

    /** Where the provider's page sends the browser back to: the app's scheme, which BrowserRedirectActivity takes. */
    private val callbackUrls = CallbackUrls("de.talnolor.android.eos.mobility://payment/success", "de.talnolor.android.eos.mobility://payment/cancel")

    /**
     * One factory serves all four screens. Each view model gets its own SavedStateHandle from the
     * creation extras.
     */
    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = when (modelClass) {
            // A delete parses the id as a Long, calls the service, then reloads the repository, so
            // every list observing it updates.
            de.rendavia.mobility.payment.ui.PaymentMethodListViewModel::class.java -> de.rendavia.mobility.payment.ui.PaymentMethodListViewModel(
                handling, list, appearance,
                DeletePaymentMethodByIdUseCase { id -> purchase.paymentApi.deletePaymentMethod(id.toLong()); purchase.paymentMethods.reload() },
                EditModeConfig.EDIT_MODE_SHOWN_IF_AT_LEAST_1_ITEM, Dispatchers.IO, extras.createSavedStateHandle(),
            )
            PaymentRegistrationViewModel::class.java -> PaymentRegistrationViewModel(
                handling, ZvpPaymentMethodProvider(purchase.paymentMethods), de.rendavia.mobility.payment.ui.PaymentTypeUiMapper(),
                registrations, registrations, callbackUrls, extras.createSavedStateHandle(),
            )
            // The preferences use the application from the extras when it is there, else this
            // part's context.
            PaymentMethodSelectionViewModel::class.java -> PaymentMethodSelectionViewModel(handling, list, appearance, PaymentSelectionPreferences(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] ?: context), extras.createSavedStateHandle())
            NativeSepaPaymentMethodViewModel::class.java -> NativeSepaPaymentMethodViewModel(
                SepaPaymentMethods(purchase.paymentApi, purchase.paymentMethods, registrations, callbackUrls), extras.createSavedStateHandle(),
            )
            else -> throw IllegalArgumentException("unknown view model $modelClass")
        } as T
    }

    /**
     * Each inject method hands out the same factory.
     */
    override fun inject(fragment: de.rendavia.mobility.payment.ui.PaymentMethodListFragment) {
        fragment.viewModelFactory = factory
    }

    override fun inject(fragment: PaymentRegistrationFragment) {
        fragment.viewModelFactory = factory
    }

    override fun inject(fragment: PaymentMethodSelectionFragment) {
        fragment.viewModelFactory = factory
    }

    /**
     * The fragment argument plays no part; the shared factory is returned.
     */
    override fun sepaViewModelFactory(fragment: Fragment): ViewModelProvider.Factory = factory
}
