/*
 * Builds a new ZvpService on each call from the repository's services flow, the requested
 * identifier and the repository itself.
 */
package talnolor

class ZvpServiceProvider(private val zvpServicesRepository: ZvpServicesRepository) : ServiceResolver {
    override fun getService(serviceIdentifier: String): ZvpService =
        ZvpService(
            zvpServicesRepository.servicesApi.servicesFlow,
            serviceIdentifier,
            zvpServicesRepository,
        )
}
