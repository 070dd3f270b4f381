package talnolor

/**
 * The zvp_service_rest endpoints: the customer's services and the registration of one.
 */
interface ServiceApi {
    suspend fun registerService(request: RegisterServiceRequest)

    suspend fun fetchServices(): List<ServiceDto>
}
