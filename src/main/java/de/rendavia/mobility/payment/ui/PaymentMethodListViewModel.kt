/*
 * Loads the user's payment methods, turns them into list items for the screen, and lets the user
 * select and delete one of them in action mode. The selected id and the action mode flag are kept
 * in SavedStateHandle, so they survive process recreation, and each change to them rebuilds the
 * item list. Raising the reload counter restarts the loading flow. A running deletion holds
 * refreshTrigger true so isLoading stays true. Errors from loading and from deleting both end up
 * in errorState.
 */
package de.rendavia.mobility.payment.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import talnolor.AgreementsResult
import talnolor.DeletePaymentMethodByIdUseCase
import talnolor.EditModeConfig
import talnolor.AuthResult
import talnolor.ExceptionHandling
import talnolor.PaymentMethod
import talnolor.errorOrNull
import talnolor.reportError
import talnolor.GetPaymentMethodAppearanceUseCase
import talnolor.GetPaymentMethodListUseCase
import talnolor.ResultEquality
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class PaymentMethodListViewModel(
    private val exceptionHandling: ExceptionHandling,
    private val getPaymentMethodListUseCase: GetPaymentMethodListUseCase,
    private val getPaymentMethodAppearanceUseCase: GetPaymentMethodAppearanceUseCase,
    private val deletePaymentMethodByIdUseCase: DeletePaymentMethodByIdUseCase,
    private val editModeConfig: EditModeConfig,
    private val computeContext: CoroutineContext,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Id of the selected payment method, or null when nothing is selected; setActionMode(false)
     * resets it to null.
     */
    val paymentMethodIdState: MutableLiveData<String?> = savedStateHandle.getLiveData(
        key = "PAYMENT_METHOD_ID",
        initialValue = null,
    )
    private val actionModeState: MutableLiveData<Boolean> = savedStateHandle.getLiveData(
        key = "ACTION_MODE",
        initialValue = false,
    )
    /**
     * Emits the action mode flag itself, so it is true exactly while action mode is on.
     */
    val isLoadingState: Flow<Boolean> = actionModeState.asFlow()

    private val refreshTrigger = MutableStateFlow(false)

    /**
     * Counter whose every change restarts list loading; a plain increment always yields a new
     * value, so the state flow never drops it as equal.
     */
    private val reloads = MutableStateFlow(0)

    /**
     * The two state flows are combined only as triggers, and the lambda reads their current
     * values, so selecting an item or switching action mode rebuilds all items with new isSelected
     * and isSelectable flags.
     */
    val paymentMethods: StateFlow<List<PaymentMethodListItem>> = combine(
        reloads.flatMapLatest { getPaymentMethodListUseCase.execute(null) },
        paymentMethodIdState.asFlow(),
        isLoadingState,
    ) { result, _, _ ->

        val paymentMethods = result.dataOrNull()
        val exception = result.errorOrNull()

        var items: List<PaymentMethodListItem> = when {
            // The Empty item appears only for a finished, error-free result without data; for
            // example a Loading result with no data gives an empty list instead.
            paymentMethods.isNullOrEmpty() && result !is AgreementsResult.Loading && exception == null -> listOf(PaymentMethodListItem.Empty)
            else ->
                paymentMethods?.map { paymentMethod ->
                    with(getPaymentMethodAppearanceUseCase(paymentMethod)) {
                        // Items are selectable only while action mode is on; exactly the entry
                        // whose id equals the stored selection is marked selected.
                        PaymentMethodListItem.PaymentMethod(
                            paymentMethodId = paymentMethod.id,
                            headline = headline,
                            subtitleText = subHeadline,
                            drawableResId = icon,
                            preferenceLabels = externalProviders,
                            isSelectable = actionModeState.value == true,
                            isSelected = paymentMethod.id == paymentMethodIdState.value,
                        )
                    }
                } ?: emptyList()
        }

        // An error does not hide data: a result with an exception and two methods yields the error
        // item followed by both method items.
        if (exception != null) {
            if (exceptionHandling.shouldNotify(exception)) {
                // The event is only stored while no other is pending, so an event that is still
                // pending is not overwritten.
                if (!errorState.value.hasContent) errorState.value = AuthResult(exception)
            }

            // the error item is shown above the payment methods
            items = listOf(PaymentMethodListItem.ErrorItem(throwable = exception)) + items
        }

        // Collection runs in viewModelScope plus computeContext, so the mapping happens there, and
        // upstream stays active for five seconds after the last subscriber leaves.
        return@combine items
    }.stateIn(
        scope = viewModelScope + computeContext,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList(),
    )

    /**
     * This flow emits a boolean value indicating whether the edit button should be shown.
     *
     * The [editModeConfig] can be one of the following:
     * - [EditModeConfig.EDIT_MODE_NOT_SHOWN]: The edit button is never visible.
     * - [EditModeConfig.EDIT_MODE_SHOWN_IF_AT_LEAST_2_ITEMS]: The edit button is visible only if the system has at least 2 [PaymentMethodListItem.PaymentMethodItem] items.
     * - [EditModeConfig.EDIT_MODE_SHOWN_IF_AT_LEAST_1_ITEM]: The edit button is visible only if the system has at least 1 [PaymentMethodListItem.PaymentMethodItem] item.
     *
     * @see paymentMethods
     */
    val showEditButton: StateFlow<Boolean> = paymentMethods.map { items ->
        val count = items.count { it is PaymentMethodListItem.PaymentMethod }
        // With one payment method, the at-least-two setting gives false and the at-least-one
        // setting gives true; error and Empty items are not counted.
        when (editModeConfig) {
            EditModeConfig.EDIT_MODE_NOT_SHOWN -> false
            EditModeConfig.EDIT_MODE_SHOWN_IF_AT_LEAST_2_ITEMS -> count > 1
            EditModeConfig.EDIT_MODE_SHOWN_IF_AT_LEAST_1_ITEM -> count > 0
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(0),
        initialValue = false,
    )

    /**
     * This starts its own collection of the list use case, separate from paymentMethods;
     * consecutive results that ResultEquality treats as equal are dropped before the Loading
     * check.
     */
    val isLoading: Flow<Boolean> = combine(
        reloads.flatMapLatest { getPaymentMethodListUseCase.execute(null) }.distinctUntilChanged(
            ResultEquality<PaymentMethod?, List<PaymentMethod>>(),
        ).map { it is AgreementsResult.Loading },
        refreshTrigger,
    ) { isLoading, isRefreshing -> isLoading || isRefreshing }

    /**
     * Starts as AuthResult.IDLE; the item builder writes to it only while no error is pending,
     * whereas setError always overwrites.
     */
    private val errorState = MutableStateFlow<AuthResult<out Throwable>>(AuthResult.IDLE)
    val errorStateAlias: StateFlow<AuthResult<out Throwable>> = errorState

    /**
     * Also clears refreshTrigger, so a failed deletion does not leave isLoading stuck at true.
     */
    private val errorHandler = CoroutineExceptionHandler { _, error ->
        reportError(error, errorState, null)
        refreshTrigger.value = false
    }

    fun setError(error: Throwable) {
        errorState.value = AuthResult(error)
    }

    /** Loads the payment methods again. */
    fun retry() {
        // flatMapLatest cancels the running collection and calls execute again.
        reloads.value++
    }

    /** Deletes the selected payment method at the payment service and leaves action mode. */
    fun deleteSelectedPaymentMethod() {
        // Without a selection there is nothing to delete, so the call does nothing.
        val id = paymentMethodIdState.value ?: return
        viewModelScope.launch(errorHandler) {
            refreshTrigger.value = true
            // The use case runs on computeContext, while the state updates around it run in
            // viewModelScope; on an exception the lines after it are skipped and errorHandler
            // takes over.
            withContext(computeContext) { deletePaymentMethodByIdUseCase(id) }
            refreshTrigger.value = false
            // Leaving action mode after success also clears the deleted id from the selection.
            setActionMode(false)
        }
    }

    fun setActionMode(isActionModeActive: Boolean) {
        actionModeState.value = isActionModeActive
        // Clearing the selection here means a later action mode starts with nothing selected.
        if (!isActionModeActive) {
            paymentMethodIdState.value = null
        }
    }

}
