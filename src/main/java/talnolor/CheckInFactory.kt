package talnolor

import android.content.Context

/**
 * Makes the check-in controllers. Each configuration a controller is made with is kept, so the
 * foreground service, started with only the organization, client and url, builds its session on
 * the same one (the tenant registry, ConfigRegistry, is out of the build).
 */
object CheckInFactory {
    private val configurations = LinkedHashMap<String, Configuration>()

    /** The location tracking of the controllers: GIS data and the providers for a configuration's data sets; by default the stops the app ships and the GPS provider. */
    var tracking: TrackingControllerFactory? = null

    fun create(config: Configuration, context: Context): CheckInController {
        configurations[key(config.organization, config.client, config.baseUrl)] = config
        return CheckInController(config, ContextHolder3(context), tracking ?: TrackingControllerFactory { set -> LocationTrackingHub(GisProvider.load(context), providers(set, context)) }, context.filesDir.path + "/cibo/${config.cacheKey}/log.txt")
    }

    /** The providers of a configuration's data sets: the GPS position (SystemLocationProvider) for LocationGPS. */
    private fun providers(set: ProductSet, context: Context) =
        arrayListOf<ProviderBase>().apply { if (ServiceType.LocationGPS in set.serviceTypes) add(SystemLocationProvider(ContextHolder3(context))) }

    /** The configuration made for [organization], [client] and [url]; none is an IllegalArgumentException. */
    fun search(organization: String, client: String, url: String): Configuration =
        configurations[key(organization, client, url)]
            ?: throw IllegalArgumentException("No matching configuration found for organization '$organization' and client '$client'.")

    private fun key(organization: String, client: String, url: String) = "${organization.lowercase()}|${client.lowercase()}|${url.trimEnd('/')}"
}
