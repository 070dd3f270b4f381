/*
 * Picks its behaviour by id. With id 0 it opens a dated debug log once, wraps four data files in
 * one GIS provider, and creates one provider per configured service type. It then passes the GIS
 * provider and the provider list to a LocationTrackingHub. With any other id it treats the
 * captured value as a boolean array and filters entries by index.
 */
package talnolor

import android.content.Context

class ProviderSetupFunction(val id: Int, private val captured: Any) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any {
        when (id) {
            0 -> {
                val it2 = it as ProductSet
                val captured6  = captured as Context
                val context = captured6

                val ctx = ContextHolder3(context)
                // The holder is checked first, so later invocations keep the first appender. The
                // file name joins a fixed prefix, today's date in yyyy-MM-dd form and .txt inside
                // the cache directory.
                if (LogFileHolder.file == null) {
                    LogConfig.minLevel.set(LogLevel.DEBUG)
                    val prefix = "ACME_TRACKING_" + DateParser.now().format("yyyy-MM-dd")
                    val path = ctx.storage.getCacheDirPath() + "/" + prefix + ".txt"
                    val logFile = LogFile(path)
                    LogConfig.addAppender(FileLogWriter(logFile))
                    LogFileHolder.file = logFile
                }
                val stopAreaBeacon = DataFile(context, "STOP_AREA_Beacon.bin")
                val stopArea = DataFile(context, "STOP_AREA.bin")
                val linkArea = DataFile(context, "LINK_AREA.bin")
                val dataVersion = DataFile(context, "dataVersion.json")
                // One GIS provider is shared by the motion, stop info and link info providers, and
                // its file provider goes to the IVANTO provider.
                val gisProvider = GisProvider(
                    dataVersion,
                    stopAreaBeacon,
                    stopArea,
                    linkArea,
                    ContextCallback(1, context)
                )

                val providers = mutableListOf<ProviderBase>()
                // Entries are walked in ServiceType declaration order, not in the product set's
                // order, and the two tracking types below depend on that order.
                for (service in ServiceType.entries) {
                    if (!it2.providers.contains(service)) {
                        continue
                    }
                    val provider = when (service) {
                        ServiceType.GOOGLE,
                        ServiceType.APPLE -> {
                            val googleProvider = FusedLocationProvider(ctx)
                            googleProvider
                        }

                        ServiceType.ANDROID -> {
                            val fusedProvider = FusedLocationProvider(ctx)
                            val motionProvider = MotionProvider(ctx,gisProvider)
                            CombinedProvider(fusedProvider, motionProvider)
                        }

                        ServiceType.TRACKING2 -> {
                            // Needs a ListenerBaseProvider that was added earlier in this loop. If
                            // no earlier entry created one, setup stops with an exception.
                            val locationProvider = providers.firstOrNull { it is ListenerBaseProvider } as ListenerBaseProvider?
                                ?: throw Exception("Missing LocationProvider in Configuration.Providers")
                            StopInfoProvider(
                                locationProvider,
                                it2.stopInfoSettings,
                                gisProvider
                            )
                        }

                        ServiceType.TRACKING3 -> {
                            val locationProvider = providers.firstOrNull { it is ListenerBaseProvider } as ListenerBaseProvider?
                                ?: throw Exception("Missing LocationProvider in Configuration.Providers")
                            LinkInfoProvider(locationProvider,gisProvider)
                        }

                        ServiceType.IVANTO -> {
                            IvantoProvider(
                                ctx,
                                gisProvider.fileProvider.value as FileProvider
                            )
                        }

                        ServiceType.STOPAREA_BEACON ->{
                            StopAreaBeaconProvider(ctx)
                        }

                        ServiceType.TOPOLOGY ->{
                            TopologyProvider(ctx)
                        }
                    }
                    providers.add(provider)
                }

                return LocationTrackingHub(gisProvider, providers)
            }
            else -> {
                // Returns the negated flag at the entry's index. With flags [true, false], index 1
                // yields true and index 0 yields false. An index outside the array throws.
                val beforeAny = captured as BooleanArray
                return !beforeAny[((it as IndexedEntry)).index]
            }
        }
    }
}
