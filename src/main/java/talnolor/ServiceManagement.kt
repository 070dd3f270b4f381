package talnolor

import androidx.annotation.IdRes
import de.rendavia.mobility.zvp.ui.R
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

// What the service management (zvp-8, ServiceManagementViewModel) loads and saves: the service's
// details and the payment method the customer uses for it.

/** A value being loaded: none yet, the value (null where there is none) or the error. */
sealed class Resource<out T> {
    object Loading : Resource<Nothing>()

    data class Data<out T>(val value: T?) : Resource<T>()

    data class Error(val error: Throwable) : Resource<Nothing>()

    fun getOrNull(): T? = (this as? Data<T>)?.value

    fun dataOrNull(): T? = getOrNull()

    companion object {
        // read on each call: a stored value is null when Loading is initialized before Resource
        val loading: Resource<Nothing> get() = Loading
    }
}

/** The first loaded value; null where there is none or it failed. */
suspend fun <T> Flow<Resource<T>>.awaitData(): T? = first { it !is Resource.Loading }.getOrNull()

suspend fun <T> Flow<Resource<T>>.firstData(): T? = awaitData()

/** Loads [load] once as a resource. */
private fun <T> resource(load: suspend () -> T?): Flow<Resource<T>> = flow {
    emit(Resource.loading)
    emit(runCatching { load() }.fold({ Resource.Data(it) }, { Resource.Error(it) }))
}

/** A service's state under the name that the service management uses. */
typealias ActivationState = ServiceStatus

/** A ZVP service as its management shows it. */
data class ServiceSummary(val name: String, val isActivatable: Boolean, val activationState: ActivationState, val statusTextResId: Int)

fun interface GetServiceDetailsUseCase {
    fun get(serviceIdentifier: String): Flow<Resource<ServiceSummary>>
}

fun interface GetPaymentMethodByIdUseCase {
    fun get(paymentMethodId: String): Flow<Resource<PaymentMethod>>
}

fun interface GetPaymentMethodForServiceUseCase {
    fun get(serviceIdentifier: String): Flow<Resource<PaymentMethod>>
}

/** Registers a service with the consents given, the payment method and the activation code. */
fun interface ServiceConfigurator {
    suspend fun execute(serviceIdentifier: String, confirmationIds: List<Long>, paymentMethodId: Long?, activationCode: String?)
}

/** A consent of the service, as the customer answered it. */
class ServiceSelection(val service: Agreement, val isSelected: Boolean)

/** The destinations the service management opens. */
class NavIds(@IdRes val paymentMethodSelection: Int)

/** A headline of a text resource. */
typealias Headline = FormattedText

fun Headline(resId: Int): Headline = ResourceText(resId)

fun GetPaymentMethodAppearanceUseCase.get(paymentMethod: PaymentMethod) = invoke(paymentMethod)

val PaymentAppearance.iconResId get() = icon

val PaymentAppearance.subtitle: String? get() = subHeadline

/** An error of the service management's own loading: the service's state can't be shown. */
fun reportError(error: Throwable, state: MutableStateFlow<ServiceStatus>, onReported: (() -> Unit)?) {
    state.value = ServiceStatus.NONE_PLACEHOLDER
    onReported?.invoke()
}

/**
 * The service management's use cases over zvp_service_rest and payment_rest: a service's details,
 * the payment method it is paid with (the payment service of check-in/check-out is CIBO_NRW; the
 * other services have none), a stored payment method by id, and the registration.
 */
class ServiceManagementUseCases(private val services: ServiceApi, private val payments: PaymentMethodApi) {
    val details = GetServiceDetailsUseCase { id ->
        resource {
            services.fetchServices().first { it.serviceIdentifier == id }.let { dto ->
                val status = ServiceStatus.valueOf(dto.status.name)
                ServiceSummary(dto.serviceName, status != ServiceStatus.BLOCKED, status, statusText(status))
            }
        }
    }

    val paymentMethodById = GetPaymentMethodByIdUseCase { id ->
        resource { payments.fetchPaymentMethods().let { CardMapper.mapCardList(it, emptyMap<String, Long>()) }.firstOrNull { it.id == id } }
    }

    val paymentMethodForService = GetPaymentMethodForServiceUseCase { id ->
        resource {
            PAYMENT_SERVICES[id]?.let { service ->
                try {
                    CardMapper.mapCard(payments.fetchCustomerPaymentMethod(service), emptyMap())
                } catch (e: ResponseException) {
                    // 404: the customer has none for the service
                    if (e.response.status.value == 404) null else throw e
                }
            }
        }
    }

    val configurator = ServiceConfigurator { id, confirmationIds, paymentMethodId, activationCode ->
        try {
            services.registerService(RegisterServiceRequest(id, confirmationIds, paymentMethodId, activationCode))
        } catch (e: ResponseException) {
            throw RequestException(RequestError.Code.UNKNOWN, e.message)
        }
    }

    private fun statusText(status: ServiceStatus) = when (status) {
        ServiceStatus.ACTIVE -> R.string.eos_mob_customer__service_state_active
        ServiceStatus.BLOCKED -> R.string.eos_mob_customer__service_state_blocked
        ServiceStatus.CONFIRMATION_MISSING -> R.string.eos_mob_customer__service_state_missing_confirmation
        else -> R.string.eos_mob_customer__service_state_inactive
    }

    private companion object {
        val PAYMENT_SERVICES = mapOf("xixo" to "CIBO_NRW")
    }
}
