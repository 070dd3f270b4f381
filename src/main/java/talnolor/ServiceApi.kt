package talnolor

/**
 * The zvp_service_rest endpoints: the customer's services and the registration of one.
 */
interface ServiceApi {
    suspend fun registerService(request: RegisterServiceRequest)

    suspend fun fetchServices(): List<ServiceDto>

    /** The customer's services, fetched when collected. */
    val servicesFlow: kotlinx.coroutines.flow.Flow<List<ServiceDto>> get() = kotlinx.coroutines.flow.flow { emit(fetchServices()) }
}
