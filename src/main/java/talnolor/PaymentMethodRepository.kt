/*
 * Exposes a customer's payment methods and payment types as flows of results, built from calls to
 * PaymentMethodApi. Each server call is bound through scope.bind, together with
 * currentAuthIdUseCase, as its own ValueFlow. Those flows are then combined with a map of
 * preferred method ids per service and turned into Card values through CardMapper. Payment types
 * for unregistered users come instead from one shared value created by FlowFactory.
 */
package talnolor

import io.ktor.client.plugins.ResponseException
import io.ktor.http.HttpStatusCode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.job
import kotlinx.coroutines.plus

class PaymentMethodRepository(
    scope: CoroutineScope,
    private val paymentMethodApi: PaymentMethodApi,
    currentAuthIdUseCase: CurrentAuthIdUseCase,
) {

    /**
     * The child SupervisorJob is parented to the given scope's job, so cancelling that scope
     * cancels these bindings, while one failing binding does not cancel its siblings.
     */
    private val scope = scope + SupervisorJob(scope.coroutineContext.job)

    internal val boundPaymentTypes: ValueFlow<PaymentTypesResponse> = this.scope.bind(
        currentAuthIdUseCase,
    ) { paymentMethodApi.fetchPaymentTypes(null) }

    private val boundPaymentMethods: ValueFlow<PaymentMethodsResponse> = this.scope.bind(
        currentAuthIdUseCase,
    ) { paymentMethodApi.fetchPaymentMethods() }

    internal val boundCiBoNrwPaymentTypes: ValueFlow<PaymentTypesResponse> = this.scope.bind(
        currentAuthIdUseCase,
    ) { paymentMethodApi.fetchPaymentTypes("CIBO_NRW") }
    private val boundCiBoNrwEligiblePaymentMethods: ValueFlow<PaymentMethodsResponse> = this.scope.bind(
        currentAuthIdUseCase,
    ) { paymentMethodApi.fetchPaymentMethodConfig("CIBO_NRW") }
    private val boundCiBoNrwCurrentPaymentMethod: ValueFlow<PaymentMethodDto?> = this.scope.bind(
        currentAuthIdUseCase,
    ) {
        // Both service bindings share this pattern: a NotFound response becomes null, and any
        // other ResponseException still fails the binding.
        try {
            paymentMethodApi.fetchCustomerPaymentMethod("CIBO_NRW")
        } catch (x: ResponseException) {
            // This status means there is no current payment method
            if (x.response.status == HttpStatusCode.NotFound) {
                null
            } else {
                throw x
            }
        }
    }

    internal val boundEasyConnectPaymentTypes: ValueFlow<PaymentTypesResponse> = this.scope.bind(
        currentAuthIdUseCase,
    ) { paymentMethodApi.fetchPaymentTypes("EASY_CONNECT") }
    private val boundEasyConnectEligiblePaymentMethods: ValueFlow<PaymentMethodsResponse> =
        this.scope.bind(
            currentAuthIdUseCase,
        ) { paymentMethodApi.fetchPaymentMethodConfig("EASY_CONNECT") }
    private val boundEasyConnectCurrentPaymentMethod: ValueFlow<PaymentMethodDto?> = this.scope.bind(
        currentAuthIdUseCase,
    ) {
        try {
            paymentMethodApi.fetchCustomerPaymentMethod("EASY_CONNECT")
        } catch (x: ResponseException) {
            // This status means there is no current payment method
            if (x.response.status == HttpStatusCode.NotFound) {
                null
            } else {
                throw x
            }
        }
    }

    /**
     * The anonymous payment types are read through a shared value rather than a binding, so they
     * do not use currentAuthIdUseCase.
     */
    private val sharedUnregisteredPaymentTypes: SharedValue<PaymentTypesResponse> =
        FlowFactory.createStateFlow(this.scope, SharingMode.Default) { paymentMethodApi.fetchAnonymousPaymentTypes() }

    val unregisteredPaymentTypesFlow: Flow<AgreementsResult<PaymentTypesResponse>> =
        flow {
            // Every collection first emits loading, then exactly one success or failure.
            emit(AgreementsResult.loading)
            val response = try {
                val paymentMethods: PaymentTypesResponse =
                    sharedUnregisteredPaymentTypes.await()
                AgreementsResult.Success(paymentMethods)
            } catch (c: CancellationException) {
                throw c
            } catch (t: Throwable) {
                AgreementsResult.failure(null, t)
            }
            emit(response)
        }

    /**
     * Maps each service key to the id of that service's preferred method. For example, methods
     * with ids 3 (not default) and 7 (isDefault true) give "BUY_ENTITLEMENT" to 7. A null or false
     * isDefault never counts, and a missing current method gives null.
     */
    private val preferredMethods: Flow<Map<String, Long?>> =
        combine(
            boundPaymentMethods.flow,
            boundCiBoNrwCurrentPaymentMethod.flow,
            boundEasyConnectCurrentPaymentMethod.flow
        ) { paymentMethods, ciBoNrwPaymentMethod, easyConnectPaymentMethod ->
            mapOf(
                "BUY_ENTITLEMENT" to paymentMethods.value?.paymentMethods?.firstOrNull { it.isDefault == true }?.id,
                "CIBO_NRW" to ciBoNrwPaymentMethod.value?.id,
                "EASY_CONNECT" to easyConnectPaymentMethod.value?.id,
            )
        }

    /**
     * Only the unfiltered payment types, fetched with a null argument, are mapped here.
     */
    val paymentTypesMapped: Flow<AgreementsResult<List<PaymentType>>> =
        MappedPaymentTypesFlow(boundPaymentTypes.flow)

    val paymentMethodsFlow: AgreementsFlow<List<Card>> =
        agreementsFlow(boundPaymentMethods.flow, preferredMethods) { methods, defaultMethodMap ->
            methods.ifPresentOrSame {
                // The map of preferred ids is passed along with the list, so each card can be
                // mapped against it.
                CardMapper.mapCardList(it, defaultMethodMap)
            }
        }

    val preferredPaymentMethodFlow: AgreementsFlow<Card?> =
        agreementsFlow(boundPaymentMethods.flow, preferredMethods) { methods, defaultMethodMap ->
            methods.ifPresentOrSame {
                // Only the first method flagged as default is used, and the flow gives null when
                // none is flagged.
                it.paymentMethods.firstOrNull { it.isDefault == true }?.let { method ->
                    CardMapper.mapCard(method, defaultMethodMap)
                }
            }
        }

    /** The customer's payment method [id] in the state of the loaded methods, null where none has that id. */
    @Suppress("UNCHECKED_CAST")
    fun getPaymentMethodByIdFlow(id: Long): AgreementsFlow<Card?> = combine(
        boundPaymentMethods.flow,
        preferredMethods,
        PaymentMethodFlowContinuation(id, null) as Any as suspend (AgreementsResult<PaymentMethodsResponse>, Map<String, Long?>) -> AgreementsResult<Card?>,
    )

    /**
     * Picks the current-method binding for a service and maps it to a Card. Only "CIBO_NRW" and
     * "EASY_CONNECT" are accepted, and any other identifier throws at call time, before any flow
     * exists.
     */
    fun forService(serviceIdentifier: String): AgreementsFlow<Card?> {
        val delegate = when (serviceIdentifier) {
            "CIBO_NRW" -> boundCiBoNrwCurrentPaymentMethod.flow
            "EASY_CONNECT" -> boundEasyConnectCurrentPaymentMethod.flow.onStart {
                // For EASY_CONNECT, collection waits until the eligible methods have produced
                // their first value before the current method is read.
                boundEasyConnectEligiblePaymentMethods.awaitFirst()
            }
            else -> throw IllegalArgumentException("Unknown service $serviceIdentifier")
        }
        return agreementsFlow(delegate, preferredMethods) { currentPaymentMethod, defaultMethodMap ->
            currentPaymentMethod.ifPresentOrSame {
                // A null current method, meaning the server answered NotFound, stays null instead
                // of being mapped.
                it?.let { CardMapper.mapCard(it, defaultMethodMap) }
            }
        }
    }

    /** Loads the customer's payment methods again, after one was registered or deleted. */
    suspend fun reload() = boundPaymentMethods.reload()

    /**
     * Waits, one after another, for the customer's methods and then each service's eligible
     * methods to produce a first value. It returns only when all three have done so.
     */
    suspend fun collectBoundFlows() {
        boundPaymentMethods.awaitFirst()
        boundCiBoNrwEligiblePaymentMethods.awaitFirst()
        boundEasyConnectEligiblePaymentMethods.awaitFirst()
    }
}

/**
 * Wraps a source of payment type results and passes each result to ifPresentOrSame with
 * CardMapper::mapPaymentMethods. The source is collected anew for every collector, and nothing is
 * cached here.
 */
internal class MappedPaymentTypesFlow(
    private val flow: SourceFlow<AgreementsResult<PaymentTypesResponse>>
) : Flow<AgreementsResult<List<PaymentType>>> {
    override suspend fun collect(collector: FlowCollector<AgreementsResult<List<PaymentType>>>) {
        flow.collect {
            collector.emit(it.ifPresentOrSame(map = CardMapper::mapPaymentMethods))
        }
    }
}
