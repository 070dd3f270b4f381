/*
 * Builds the flows behind a service management screen. One shared flow of service details feeds
 * two derived flows, the subtitle and the payment state. The payment method shown is the one the
 * user selected through selectedPaymentMethodId, or the service's own method when nothing is
 * selected, with a placeholder when neither resolves. Mutable flows hold the screen state, the
 * processing, selection and refresh flags, and navigation events. Errors thrown in the scope's
 * coroutines reach uiState through reportError.
 */
package talnolor

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobility.zvp.ui.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.plus
import kotlin.coroutines.CoroutineContext

/**
 * ViewModel for managing a service: loads its details and the payment method used for it.
 */
class ServiceManagementViewModel(
    getServiceDetailsUseCase: GetServiceDetailsUseCase,
    private val getPaymentMethodByIdUseCase: GetPaymentMethodByIdUseCase,
    internal val configureServiceUseCase: ServiceConfigurator,
    private val getPaymentMethodAppearanceUseCase: GetPaymentMethodAppearanceUseCase,
    getPaymentMethodForServiceUseCase: GetPaymentMethodForServiceUseCase,
    private val navIds: NavIds,
    computeContext: CoroutineContext,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    var navigationHelper: NavigationHelper? = null

    // Errors of coroutines started in this scope are passed on to the UI state.
    private val scope: CoroutineScope = viewModelScope + CoroutineExceptionHandler { _, exception ->
        reportError(exception, uiState, null)
    }

    /**
     * When the saved state has no identifier, the use cases receive an empty string.
     */
    internal val serviceIdentifier: String = savedStateHandle["SERVICE_IDENTIFIER"] ?: ""

    val subtitle: Flow<CharSequence?>

    val paymentState: Flow<Pair<Boolean, Int?>>

    init {
        // stateIn lets both derived flows share one upstream collection, run in computeContext.
        // WhileSubscribed(5_000, 0) keeps that collection alive for five seconds after the last
        // subscriber leaves. When it stops, the cached value resets at once to Resource.loading.
        val serviceDetails = getServiceDetailsUseCase.get(serviceIdentifier)
            .stateIn(
                scope + computeContext,
                SharingStarted.WhileSubscribed(5_000, 0),
                Resource.loading,
            )

        // The subtitle is null while the details have no data, for example while loading.
        subtitle = serviceDetails
            .map { result ->
                result.getOrNull()?.name
            }

        // The first value is true only when the service is activatable and INACTIVE. An
        // activatable service that is not INACTIVE gives false. The second value is the status
        // text resource id, or null without data.
        paymentState = serviceDetails
            .map { result ->
                Pair(
                    result.getOrNull()?.isActivatable == true &&
                        result.getOrNull()?.activationState == ActivationState.INACTIVE,
                    result.getOrNull()?.statusTextResId,
                )
            }
    }

    internal val paymentMethodFlow: Flow<Resource<PaymentMethod>> =
        getPaymentMethodForServiceUseCase.get(serviceIdentifier)

    internal val selectedPaymentMethodId = MutableStateFlow<String?>(null)

    /**
     * flatMapLatest cancels the previous inner flow whenever the selection changes. For example,
     * selecting a method id stops following paymentMethodFlow and starts collecting that method by
     * id.
     */
    val paymentMethod: Flow<PaymentInfo> = selectedPaymentMethodId
        .flatMapLatest { selectedPaymentMethodId ->
            if (selectedPaymentMethodId != null) {
                getPaymentMethodByIdUseCase.get(selectedPaymentMethodId.toString())
                    .map { result ->
                        val method = result.getOrNull()
                        // When a method is found, its appearance supplies the icon, headline and
                        // subtitle. A missing method yields null, which the placeholder step below
                        // replaces.
                        if (method != null) {
                            val appearance = getPaymentMethodAppearanceUseCase.get(method)
                            PaymentInfo(appearance.iconResId, appearance.headline, appearance.subtitle)
                        } else {
                            null
                        }
                    }
            } else {
                // Without a user selection, the payment method assigned to the service is shown.
                paymentMethodFlow
                    .map { result ->
                        val method = result.getOrNull()
                        if (method != null) {
                            val appearance = getPaymentMethodAppearanceUseCase.get(method)
                            PaymentInfo(appearance.iconResId, appearance.headline, appearance.subtitle)
                        } else {
                            null
                        }
                    }
            }
        }
        // Without a known payment method an empty placeholder is shown.
        .map { paymentInfo ->
            paymentInfo ?: PaymentInfo(
                R.drawable.eos_ui_ic_payment_rectangle_empty,
                Headline(R.string.eos_mob_zvp__service_management_payment_unselected_headline),
                null,
            )
        }

    val uiState = MutableStateFlow<ServiceStatus>(ServiceStatus.NONE_PLACEHOLDER)
    val isProcessing = MutableStateFlow(false)
    val isSelectionVisible = MutableStateFlow(false)
    val isRefreshing = MutableStateFlow(false)
    /**
     * replay = 1 keeps the latest navigation event for a collector that subscribes later.
     * DROP_OLDEST makes a newer event replace an unconsumed one, so emitting never suspends.
     */
    val navigationEvents = MutableSharedFlow<PaymentNavigationEvent>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * The user's selection wins. Otherwise this suspends in awaitData on the service's payment
     * method and returns its id, or null when no method is available.
     */
    private suspend fun resolveSelectedPaymentMethodId(): String? {
        return selectedPaymentMethodId.value ?: paymentMethodFlow.awaitData()?.id
    }

    data class PaymentInfo(val iconResId: Int, val headline: Headline, val subtitle: String?)

    sealed class PaymentNavigationEvent {
        /**
         * shownPaymentMethodId carries the id currently shown, so the selection screen can mark
         * it.
         */
        data class ShowPaymentMethodSelection(
            val navId: Int,
            val shownPaymentMethodId: String?,
        ) : PaymentNavigationEvent()
    }
}
