package talnolor

import android.content.Context

/** Makes the check-in controllers (the foreground service's session on its tenant's configuration from ConfigRegistry). */
object CheckInFactory {
    /** The location tracking of the controllers: GIS data and the providers for a configuration's data sets; by default the stops the app ships and the GPS provider. */
    var tracking: TrackingControllerFactory? = null

    fun create(config: Configuration, context: Context): CheckInController {
        return CheckInController(config, ContextHolder3(context), tracking ?: TrackingControllerFactory { set -> LocationTrackingHub(GisProvider.load(context), providers(set, context)) }, context.filesDir.path + "/cibo/${config.cacheKey}/log.txt")
    }

    /** The providers of a configuration's data sets: the GPS position (SystemLocationProvider) for LocationGPS. */
    private fun providers(set: ProductSet, context: Context) =
        arrayListOf<ProviderBase>().apply { if (ServiceType.LocationGPS in set.serviceTypes) add(SystemLocationProvider(ContextHolder3(context))) }
}
