/*
 * Drives a screen that lists payment types and registers the one the user picks. The types are
 * fetched through one shared flow, which restarts whenever a reload counter changes, and are
 * turned into list items, a loading flag and error reports. The saved registration state decides
 * which of these the screen sees. A pick either hands back the type id, opens the SEPA mandate
 * form, or registers the type, after which the provider's page opens and the browser's result is
 * confirmed. Registration state and the pending id live in the SavedStateHandle, so they survive
 * process recreation.
 */
package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import android.net.Uri
import androidx.lifecycle.viewModelScope as androidViewModelScope
import de.rendavia.mobility.payment.ui.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.plus

internal class PaymentRegistrationViewModel(
    exceptionHandling: ExceptionHandling,
    getAvailablePaymentTypesUseCase: GetAvailablePaymentTypesUseCase,
    paymentTypeAppearanceUseCase: GetPaymentTypeAppearanceUseCase,
    paymentRegistrationUseCase: PaymentRegistrationUseCase,
    paymentRegistrationConfirmationUseCase: PaymentRegistrationConfirmationUseCase,
    callbackUrls: CallbackUrls,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * The constructor arguments are kept as private properties so that the nested collectors can
     * reach them through their vm reference.
     */
    private val exceptionHandler = exceptionHandling
    private val paymentTypesUseCase = getAvailablePaymentTypesUseCase
    private val paymentTypeAppearanceUseCase = paymentTypeAppearanceUseCase
    private val registrationUseCase = paymentRegistrationUseCase
    private val confirmationUseCase = paymentRegistrationConfirmationUseCase
    private val callbackUrls = callbackUrls

    // Uncaught coroutine failures are reported as final errors
    private val viewModelScope: CoroutineScope = androidViewModelScope + CoroutineExceptionHandler { _, throwable ->
        errorEvent.value = ErrorState(throwable, ErrorType.Final)
    }
    /**
     * Persisted under the key "registrationState" with Idle as its default. Because it can come
     * back after process recreation, the init block has to normalise it.
     */
    private val registrationState: MutableLiveData<RegistrationState> = savedStateHandle.getLiveData(
        "registrationState",
        RegistrationState.Idle,
    )
    /**
     * True only when a stored Boolean true is present; a missing key gives false.
     */
    private val paymentTypeSelection: Boolean =
        savedStateHandle.get<Boolean>("de.rendavia.mobility.payment.api.PAYMENT_TYPE_SELECTION") == true
    /**
     * Stays null until a type is picked in selection mode; selectedMethodIdFlow drops that null.
     */
    private val selectedMethodId = MutableStateFlow<String?>(null)
    private val listType: String? = savedStateHandle.get<String>("de.rendavia.mobility.payment.api.PAYMENT_METHOD_LIST_TYPE")
    /**
     * Each increment is a new value, so flatMapLatest in paymentTypeResults cancels any running
     * fetch and starts another.
     */
    private val reloads = MutableStateFlow(0)
    /** The payment type picked where only a type is chosen (PAYMENT_TYPE_SELECTION). */
    val selectedMethodIdFlow: Flow<String> = selectedMethodId.asStateFlow().filterNotNull()
    /**
     * Starts Empty; each SEPA pick replaces it with a new Event2.
     */
    private val _registrationSignal = MutableStateFlow<Event2<Unit>>(Event2.Empty)

    /** The native SEPA mandate is asked for: the screen opens the SEPA form. */
    val registrationResult: MutableStateFlow<Event2<Unit>> = _registrationSignal

    /** The registration in progress: its id, kept until the provider's page sends the browser back. */
    private var pendingPaymentMethodId: String? by savedStateHandle.savedProperty("pendingPaymentMethodId", null)

    init {
        // A restored registration that was still loading is treated as finished, a failed one starts over
        val state = registrationState.value
        // For example, a restored Loading("42") becomes Finished("42"), which makes finished emit
        // FinishSignal("42"); a restored Loading(null) finishes with a null id.
        if (state is RegistrationState.Loading) {
            registrationState.value = RegistrationState.Finished(state.message)
        } else if (state == RegistrationState.Failed) {
            registrationState.value = RegistrationState.Idle
        }
    }

    /**
     * WhileSubscribed(0, 0) stops the upstream fetch as soon as the last collector leaves and
     * drops the replayed value at once. The replay of 1 lets paymentTypesState and isLoading share
     * one fetch and its latest result.
     */
    private val paymentTypeResults = reloads.flatMapLatest { getAvailablePaymentTypesUseCase.getPaymentTypes(savedStateHandle.get<String>("de.rendavia.mobility.payment.api.PAYMENT_METHOD_LIST_TYPE")) }
        .shareIn(viewModelScope, SharingStarted.WhileSubscribed(0, 0), 1)

    private val paymentTypes = PaymentTypesFlow(
        paymentTypeResults,
        this
    )
    /**
     * transformLatest cancels the running emitAll when the state changes. The list is therefore
     * shown only while Idle, and any other state replaces it with an empty list.
     */
    val paymentTypesState: Flow<List<PaymentTypeItem>> = registrationState.asFlow().transformLatest { state ->
        if (state is RegistrationState.Idle) {
            emitAll(paymentTypes)
        } else {
            emit(emptyList())
        }
    }
    /**
     * Both start Empty; _finishSignal gets a new Event2 holding the page each time a registration
     * returns a redirect URL.
     */
    private val _finishSignal: MutableStateFlow<Event2<String>> = MutableStateFlow(Event2.Empty)
    private val _errorSignal: MutableStateFlow<Event2<Uri>> = MutableStateFlow(Event2.Empty)

    /** The provider's page of a registration, for the browser. */
    val finishSignal: StateFlow<Event2<String>> = _finishSignal

    val errorSignal: StateFlow<Event2<Uri>> = _errorSignal

    /** A finished registration: the screen hands on its payment method and closes. */
    val finished: Flow<FinishSignal> = registrationState.asFlow().transformLatest { state ->
        if (state is RegistrationState.Finished) emit(FinishSignal(state.message))
    }
    private val paymentTypesLoading = LoadingFlow(paymentTypeResults)
    /**
     * Idle follows the type fetch, Finished gives false, and any other state (Loading, Failed)
     * gives true. distinctUntilChanged drops repeats such as two successive false values.
     */
    val isLoading: Flow<Boolean> = registrationState.asFlow().transformLatest { state ->
        when (state) {
            is RegistrationState.Idle -> emitAll(paymentTypesLoading)
            is RegistrationState.Finished -> emit(false)
            else -> emit(true)
        }
    }.distinctUntilChanged()
    /**
     * Each registration state maps to a string resource id, so repeated states of the same kind
     * emit that id only once.
     */
    val loadingMessage: Flow<Int> = LoadingMessageFlow(registrationState.asFlow()).distinctUntilChanged()
    /**
     * Written by setError, by the scope's handler and by PaymentTypesCollector; null means no
     * error.
     */
    private val errorEvent = MutableStateFlow<ErrorState?>(null)
    /**
     * Uses the plain androidViewModelScope and starts eagerly, so errorState holds a value before
     * anyone collects it.
     */
    val errorState: StateFlow<AuthResult<out Throwable>> = ErrorFlow(errorEvent).stateIn(androidViewModelScope, SharingStarted.Eagerly, AuthResult.IDLE)

    fun setError(error: Throwable) {
        // Marked Recoverable, unlike the Final errors raised by the scope's exception handler.
        errorEvent.value = ErrorState(error, ErrorType.Recoverable)
    }

    /** Loads the payment types again: those bound to the list's service are fetched anew ([GetAvailablePaymentTypesUseCase.activateService]). */
    fun retry() {
        // activateService finishes before the counter changes, so the new fetch starts only after
        // the service was activated.
        viewModelScope.launch {
            paymentTypesUseCase.activateService(listType)
            reloads.value++
        }
    }

    /**
     * A picked payment type: only handed back where a type is chosen; a SEPA direct debit goes
     * to the native mandate form; any other type is registered and continues at the provider's
     * page.
     */
    fun onPaymentTypeSelected(item: PaymentTypeItem.Item) {
        // Selection mode wins over the SEPA check: in that mode even a SEPA type only sets
        // selectedMethodId.
        when {
            paymentTypeSelection -> selectedMethodId.value = item.id
            item.category == PaymentTypeCategory.SEPA_DIRECT_DEBIT -> _registrationSignal.value = Event2(Unit)
            else -> viewModelScope.launch {
                registrationState.value = RegistrationState.Loading(null)
                val registration = registrationUseCase.register(item.id, callbackUrls)
                // Saved before the browser opens, so that postBrowserResult still finds the id
                // after process recreation.
                pendingPaymentMethodId = registration.paymentMethodId.toString()
                val page = registration.redirectUrl
                if (page == null) {
                    // With no redirect URL the type is confirmed at once with callback false.
                    // Because silent is false, a failure leaves this coroutine and reaches the
                    // scope's handler as a Final error.
                    confirmRegistration(registration.paymentMethodId.toString(), false, false, ConfirmationParams(null))
                } else {
                    _finishSignal.value = Event2(page)
                }
            }
        }
    }

    /** The browser is back from the provider's page: the registration is confirmed, or dropped where it was cancelled. */
    fun postBrowserResult(result: Uri?) {
        // Without a pending id the result is ignored; clearing the id before launching means a
        // repeated call cannot confirm the same registration twice.
        val id = pendingPaymentMethodId ?: return
        pendingPaymentMethodId = null
        viewModelScope.launch {
            // A null result, or one whose text starts with the cancel callback URL, returns the
            // screen to the type list.
            if (result == null || result.toString().startsWith(callbackUrls.cancel)) {
                registrationState.value = RegistrationState.Idle
            } else {
                confirmRegistration(id, true, false, ConfirmationParams(result))
            }
        }
    }

    /**
     * Shows Loading with the given id, then Finished with the string the confirmation returns.
     * When silent is true a failure is swallowed and the state falls back to Idle; otherwise it is
     * rethrown.
     */
    suspend fun confirmRegistration(confirmedBefore: String, callback: Boolean, silent: Boolean, params: ConfirmationParams) {
        try {
            registrationState.value = RegistrationState.Loading(confirmedBefore)
            val str = confirmationUseCase.confirm(confirmedBefore, callback, params)
            registrationState.value = RegistrationState.Finished(str)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            if (!silent) {
                throw e
            }
            registrationState.value = RegistrationState.Idle
        }
    }

    internal class PaymentTypesFlow(
        private val flow: Flow<AgreementsResult<List<PaymentType>>>,
        private val vm: PaymentRegistrationViewModel
    ) : Flow<List<PaymentTypeItem>> {

        override suspend fun collect(collector: FlowCollector<List<PaymentTypeItem>>) {
            flow.collect(PaymentTypesCollector(collector, vm))
        }

        internal class PaymentTypesCollector(
            private val collector: FlowCollector<List<PaymentTypeItem>>,
            private val vm: PaymentRegistrationViewModel
        ) : FlowCollector<AgreementsResult<List<PaymentType>>> {

            /**
             * A Loading result clears the list. Otherwise any data is mapped to items, and an
             * error adds a Failure entry in front of them: an error arriving with two types gives
             * [Failure, Item, Item]. The error is reported through errorEvent only when
             * exceptionHandler.shouldNotify agrees.
             */
            override suspend fun emit(value: AgreementsResult<List<PaymentType>>) {
                var result: List<PaymentTypeItem>
                if (value is AgreementsResult.Loading) {
                    result = emptyList()
                } else {
                    val types: List<PaymentType> = (value.dataOrNull() ?: emptyList())
                    val items = types.map {
                        val appearance = vm.paymentTypeAppearanceUseCase(it)
                        // A non-empty description is shown as plain text; a null or empty one
                        // falls back to the appearance headline.
                        val name = it.description?.takeIf { text -> text.isNotEmpty() }?.let { text -> PlainText(text) } ?: appearance.headline
                        PaymentTypeItem.Item(it.paymentTypeId, name, appearance.icon, it.paymentTypeCategory)
                    }
                    val error = value.errorOrNull()
                    if (error != null) {
                        if (vm.exceptionHandler.shouldNotify(error)) {
                            vm.errorEvent.value = ErrorState(error, ErrorType.Recoverable)
                        }
                        result = listOf<PaymentTypeItem>(PaymentTypeItem.Failure(error)) + items
                    } else {
                        result = items
                    }
                }
                collector.emit(result)
            }
        }
    }

    data class FinishSignal internal constructor(val paymentMethodId: String?);

    internal class LoadingFlow(
        private val flow: Flow<AgreementsResult<List<PaymentType>>>
    ) : Flow<Boolean> {

        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(LoadingCollector(collector))
        }

        internal class LoadingCollector(
            private val collector: FlowCollector<Boolean>
        ) : FlowCollector<AgreementsResult<List<PaymentType>>> {

            override suspend fun emit(value: AgreementsResult<List<PaymentType>>) {
                // The xor with true negates the check, and the outer ! negates it again, so the
                // emitted value is true exactly when the result is Loading.
                collector.emit(!((value is AgreementsResult.Loading) xor true))
            }
        }
    }

    internal class LoadingMessageFlow(
        private val flow: Flow<RegistrationState>
    ) : Flow<Int> {

        override suspend fun collect(collector: FlowCollector<Int>) {
            flow.collect(LoadingMessageCollector(collector))
        }

        internal class LoadingMessageCollector(
            private val collector: FlowCollector<Int>
        ) : FlowCollector<RegistrationState> {

            override suspend fun emit(value: RegistrationState) {
                // Idle shows the types-loading text; every other state shows the
                // registration-loading text.
                collector.emit(if (value is RegistrationState.Idle) R.string.eos_mob_payment__payment_registration_loading_types else R.string.eos_mob_payment__payment_registration_loading_registration)
            }
        }
    }

    class ErrorFlow(
        private val flow: StateFlow<ErrorState?>
    ) : Flow<AuthResult<out Throwable>> {

        override suspend fun collect(collector: FlowCollector<AuthResult<out Throwable>>) {
            flow.collect(ErrorCollector(collector))
        }

        private class ErrorCollector(
            private val collector: FlowCollector<AuthResult<out Throwable>>
        ) : FlowCollector<ErrorState?> {

            override suspend fun emit(value: ErrorState?) {
                // A null state, or one without a throwable, becomes AuthResult.IDLE; otherwise the
                // throwable is wrapped in an AuthResult.
                collector.emit(
                    value?.throwable?.let { AuthResult(it) } ?: AuthResult.IDLE
                )
            }
        }
    }
}
