/*
 * Builds a fresh list of interceptor objects for each request. The list holds a time window, a
 * stop filter over a fixed set of stops, an external-server interceptor when the configured host
 * is not known, a common interceptor and a reminder notifier. The request context supplies the
 * time window, the configuration supplies the area of validity and the base URL, and the third
 * argument supplies the location service. Apart from the conditional entry, the list always has
 * the same entries in the same order.
 */
package talnolor

/**
 * Implementing Function3 lets an instance be called directly like a three-argument function, which
 * dispatches to invoke.
 */
class StationListBuilder : Function3<RequestContext, Configuration2, InterceptorEnvironment, Any?> {

    /**
     * The declared return type is Any?, but the shown body always returns a non-null List of four
     * or five entries.
     */
    override fun invoke(
        context: RequestContext,
        configuration: Configuration2,
        pendingIntent: InterceptorEnvironment
    ): Any? {
        // time is used both as the fallback begin and as the reminder's reference time, so both
        // see the same captured moment.
        val time = DateParser.now().plusSeconds(0)
        
        // If parse returns null for the begin text, the window starts at the captured current
        // time.
        val beginTime = DateParser.parse(context.timeFrame.begin) ?: time
        // A missing or unparsable end falls back to begin plus 25200 seconds, which is 7 hours;
        // for example, a begin of 08:00 gives an end of 15:00. The fallback follows the resolved
        // begin, not the current time.
        val endTime = DateParser.parse(context.timeFrame.end) ?: beginTime.plusSeconds(25200)
        
        // buildList keeps insertion order and returns a read-only list, so the order of the add
        // calls below is the order consumers receive.
        return buildList<Any> {
            // The time window is always the first entry, built from the resolved begin and end.
            add(TimeWindowInterceptor(beginTime, endTime))

            // A fixed set of 33 stops, sorted by name, each with an id, a coordinate pair and the
            // same modes value of 4. Every id starts with at:41: or at:43:, latitudes lie between
            // 46.93 and 48.99, and longitudes lie between 14.45 and 17.09. Non-ASCII letters in
            // the names are written as Unicode escapes. The whole list is rebuilt on every invoke
            // call.
            val stations = listOf(
                Stop(
                    name = "Ardagger-Markt Donaubr\u00fccke/Tiefenbach",
                    id = "at:43:21069",
                    latitude = 48.21022,
                    longitude = 14.85772,
                    modes = 4,
                ),
                Stop(
                    name = "Ausschlag-Z\u00f6bern Bahnhof",
                    id = "at:43:7042",
                    latitude = 47.53308,
                    longitude = 16.08319,
                    modes = 4,
                ),
                Stop(
                    name = "Baumgarten-Schattendorf",
                    id = "at:41:3145",
                    latitude = 47.72775,
                    longitude = 16.51792,
                    modes = 4,
                ),
                Stop(
                    name = "Bernhardsthal Bahnhof",
                    id = "at:43:3162",
                    latitude = 48.68745,
                    longitude = 16.87906,
                    modes = 4,
                ),
                Stop(
                    name = "Burgauberg Gasthaus Bleier",
                    id = "at:41:10494",
                    latitude = 47.15284,
                    longitude = 16.11474,
                    modes = 4,
                ),
                Stop(
                    name = "Burgauberg Gh. Kruiss",
                    id = "at:41:18506",
                    latitude = 47.13545,
                    longitude = 16.11427,
                    modes = 4,
                ),
                Stop(
                    name = "Deutschkreutz",
                    id = "at:41:3294",
                    latitude = 47.6038,
                    longitude = 16.62029,
                    modes = 4,
                ),
                Stop(
                    name = "Dorfstetten Fahrners\u00e4ge",
                    id = "at:43:15063",
                    latitude = 48.3087,
                    longitude = 14.98593,
                    modes = 4,
                ),
                Stop(
                    name = "Ennsdorf",
                    id = "at:43:7243",
                    latitude = 48.21656,
                    longitude = 14.49594,
                    modes = 4,
                ),
                Stop(
                    name = "Erlaufklause",
                    id = "at:43:7434",
                    latitude = 47.83246,
                    longitude = 15.28341,
                    modes = 4,
                ),
                Stop(
                    name = "Gm\u00fcnd Bahnhof",
                    id = "at:43:7169",
                    latitude = 48.76437,
                    longitude = 14.98527,
                    modes = 4,
                ),
                Stop(
                    name = "Grametten Bundesstra\u00dfe",
                    id = "at:43:17046",
                    latitude = 48.99449,
                    longitude = 15.11318,
                    modes = 4,
                ),
                Stop(
                    name = "Grieselstein Schaufelberg",
                    id = "at:41:18298",
                    latitude = 46.97028,
                    longitude = 16.1153,
                    modes = 4,
                ),
                Stop(
                    name = "Henndorf Volksschule",
                    id = "at:41:18361",
                    latitude = 46.98259,
                    longitude = 16.14688,
                    modes = 4,
                ),
                Stop(
                    name = "Hollenstein/Ybbs Abzw. Weyer",
                    id = "at:43:7937",
                    latitude = 47.82538,
                    longitude = 14.75285,
                    modes = 4,
                ),
                Stop(
                    name = "Jennersdorf Bahnhof",
                    id = "at:41:7075",
                    latitude = 46.93506,
                    longitude = 16.13939,
                    modes = 4,
                ),
                Stop(
                    name = "Karlstift Abzw. Gugu",
                    id = "at:43:15043",
                    latitude = 48.56319,
                    longitude = 14.72775,
                    modes = 4,
                ),
                Stop(
                    name = "Kittsee",
                    id = "at:41:5972",
                    latitude = 48.08111,
                    longitude = 17.07124,
                    modes = 4,
                ),
                Stop(
                    name = "Lassing Gh. Fahrnberger",
                    id = "at:43:17254",
                    latitude = 47.74354,
                    longitude = 14.89337,
                    modes = 4,
                ),
                Stop(
                    name = "Loipersbach-Schattendorf Bhf.",
                    id = "at:41:4109",
                    latitude = 47.70091,
                    longitude = 16.49179,
                    modes = 4,
                ),
                Stop(
                    name = "Marchegg",
                    id = "at:43:4132",
                    latitude = 48.24936,
                    longitude = 16.91842,
                    modes = 4,
                ),
                Stop(
                    name = "Markt Allhau Gro\u00dfschedlm\u00fchle",
                    id = "at:41:18512",
                    latitude = 47.29028,
                    longitude = 16.06695,
                    modes = 4,
                ),
                Stop(
                    name = "Mitterbach/Erlaufsee Josefsrotte",
                    id = "at:43:17208",
                    latitude = 47.82827,
                    longitude = 15.30683,
                    modes = 4,
                ),
                Stop(
                    name = "Mogersdorf",
                    id = "at:41:7455",
                    latitude = 46.94552,
                    longitude = 16.22917,
                    modes = 4,
                ),
                Stop(
                    name = "Neustift/Lafnitz Ort",
                    id = "at:41:18515",
                    latitude = 47.36839,
                    longitude = 16.02202,
                    modes = 4,
                ),
                Stop(
                    name = "Nickelsdorf",
                    id = "at:41:4367",
                    latitude = 47.94251,
                    longitude = 17.08687,
                    modes = 4,
                ),
                Stop(
                    name = "Pinkafeld Bf.",
                    id = "at:41:7048",
                    latitude = 47.3709,
                    longitude = 16.11685,
                    modes = 4,
                ),
                Stop(
                    name = "Ramingdorf-Haidershofen Bf.",
                    id = "at:43:8243",
                    latitude = 48.06792,
                    longitude = 14.45965,
                    modes = 4,
                ),
                Stop(
                    name = "Rudersdorf Siedlung",
                    id = "at:41:18500",
                    latitude = 47.05386,
                    longitude = 16.11271,
                    modes = 4,
                ),
                Stop(
                    name = "Semmering",
                    id = "at:43:8769",
                    latitude = 47.63915,
                    longitude = 15.83073,
                    modes = 4,
                ),
                Stop(
                    name = "St. Pantaleon Bahnhof",
                    id = "at:43:7211",
                    latitude = 48.22776,
                    longitude = 14.52855,
                    modes = 4,
                ),
                Stop(
                    name = "Unterretzbach",
                    id = "at:43:20307",
                    latitude = 48.76496,
                    longitude = 16.00795,
                    modes = 4,
                ),
                Stop(
                    name = "Waidhofen/Ybbs",
                    id = "at:43:7901",
                    latitude = 47.95836,
                    longitude = 14.76767,
                    modes = 4,
                ),
            )

            // The third argument's locationService() result feeds the stop filter and is fetched
            // once per call.
            val widgetActivityClass = pendingIntent.locationService()
            // The configured area of validity is the region the stop filter receives alongside the
            // stops.
            val lastMapExtent = configuration.areaOfValidity

            // The stop filter is always added, second, after the time window.
            add(
                StopFilterInterceptor(
                    lastMapExtent,
                    stations,
                    widgetActivityClass
                )
            )

            // An external-server interceptor is added only when the configured base URL is not a
            // known host; for a known host the list has four entries instead of five.
            if (!KnownHosts.isKnown(configuration.baseUrl)) {
                add(ExternalServerInterceptor())
            }

            // This comes after the optional external-server entry, so it is third or fourth in the
            // list.
            add(CommonInterceptor())

            // The reminder is always last. It gets the time captured at the start of the call, not
            // the window begin, together with the fixed value 15.0.
            add(
                ReminderNotifier(
                    time,
                    15.0
                )
            )
        }
    }

}
