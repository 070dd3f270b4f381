package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The customer's ZVP services over zvp_service_rest ([servicesApi]). */
class ZvpServicesRepository(val servicesApi: ServiceApi)

/** One ZVP service of the customer, by its identifier: its current state from [servicesFlow]. */
class ZvpService(servicesFlow: Flow<List<ServiceDto>>, val serviceIdentifier: String, val repository: ZvpServicesRepository) {
    /** The service as the backend lists it; null while the customer has no such service. */
    val service: Flow<ServiceDto?> = servicesFlow.map { services -> services.firstOrNull { it.serviceIdentifier == serviceIdentifier } }
}
