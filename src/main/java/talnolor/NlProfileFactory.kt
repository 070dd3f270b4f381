/*
 * Provides a route-search configuration: hasResults looks only at the common options, and search
 * builds a Configuration from the organization, client and URL. The area of validity combines an
 * allow and ignore list stop filter, a fixed set of area ids and a geo filter made of two shared
 * geometries. An extra output product geo filter is set only when the URL passes isSecureUrl.
 */
package talnolor

object NlProfileFactory : RouteSearchPort {
    // True when the common option "easyconnect" is set to "true"
    override fun hasResults(
        organization: String,
        client: String,
        url: String,
        commonOptions: List<Option>
    ): Boolean {
        // Name and value are both lowercased, so "EasyConnect" with "TRUE" matches, but a value
        // with surrounding spaces does not; organization, client and url are ignored.
        return commonOptions.any { option ->
            option.name.lowercase() == "easyconnect" && option.value.lowercase() == "true"
        }
    }

    override fun search(
        organization: String,
        client: String,
        url: String,
        commonOptions: List<Option>
    ): Configuration {
        // Strips every trailing slash, so "base/api//" becomes "base/api".
        val urlSegment = url.trimEnd('/')
        // Stays null unless the URL passes isSecureUrl.
        var geoFilter: GeometryCollection? = null

        if (StringUtils2.isSecureUrl(url)) {
            geoFilter =
                GeometryCollection(
                    listOf(
                        GeometryHolder.NL,
                        GeometryHolder.DE,
                        GeometryHolder.`FR-BE`,
                        GeometryHolder.`L-LU`
                    ),
                    null
                )
        }

        // The stop filter allows the "de:11" id in addition to ALLOWED_STOP_IDS.
        return Configuration(
            organization = organization,
            client = client,
            baseUrl = urlSegment,
            areaOfValidity = StopAreaFilter(
                stopFilter = Configuration.GlobalIdStopFilter(
                    globalIds = TripConfigProvider.ALLOWED_STOP_IDS + listOf("de:11"),
                    ignoredGlobalIDs = TripConfigProvider.EXCLUDED_STOP_IDS
                ),
                areaIds = setOf(
                    "NL:S:eghm",
                    "NL:S:hrl",
                    "NL:S:hrlw",
                    "NL:S:kmr",
                    "NL:S:lg",
                    "NL:S:mes",
                    "NL:S:mt",
                    "NL:S:mtn",
                    "NL:S:mtr",
                    "NL:S:sgl",
                    "NL:S:sog",
                    "NL:S:vdl",
                    "NL:S:vk"
                ),
                geoFilter = GeometryCollection(
                    GeometryHolder.primaryArea.value,
                    GeometryHolder.secondaryArea.value
                ),
                outputProductGeoFilter = geoFilter
            ),
            i18nSource = TripConfigProvider.PRODUCT_FILTER,
            checkOutDataGenerator = CheckOutDataGenerator()
        )
    }
}
