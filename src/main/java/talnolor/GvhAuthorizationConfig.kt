/*
 * Supplies the route-search configuration used when both organization and client equal "gvh".
 * hasResults reports only that match and ignores the URL and options. search builds the
 * Configuration from the normalized base URL, adds a secondary stop geometry only for secure URLs,
 * and sets a fixed four-type product set. search does not check organization or client itself, and
 * the two methods share no state.
 */
package talnolor

object GvhAuthorizationConfig : RouteSearchPort {

    override fun hasResults(
        organization: String,
        client: String,
        url: String,
        commonOptions: List<Option>,
    ): Boolean = "gvh" == organization && "gvh" == client

    override fun search(
        organization: String,
        client: String,
        url: String,
        commonOptions: List<Option>,
    ): Configuration {
        // Trailing slashes are stripped, so "a/b//" becomes "a/b". The trimmed value is also used
        // as the configured baseUrl.
        val bookingGeometry = url.trimEnd('/')
        val stopGeometries = when (StringUtils2.isSecureUrl(bookingGeometry)) {
            true -> GeometryCollection(
                listOf(
                    GeometryDefaults.Point,
                    GeometryDefaults.Line,
                    GeometryDefaults.Polygon,
                    GeometryDefaults.UnknownGeometryCollection
                ),
                null
            )
            // Non-secure URLs get only the primary geometry filter.
            false -> null
        }

        // No notification rules; the product set is fixed to these four service types.
        return Configuration(
            organization = organization,
            client = client,
            baseUrl = bookingGeometry,
            areaOfValidity = Configuration.GeometryStopFilter(
                geometry = GeometryDefaults.AllGeometry,
                secondaryGeometry = stopGeometries
            ),
            trackingConfiguration = ProductSet(
                serviceTypes = setOf(
                    ServiceType.LocationBLE,
                    ServiceType.RouteInfo,
                    ServiceType.StopInfo,
                    ServiceType.BatteryInfo
                )
            ),
            checkOutDataGenerator = CheckOutDataGenerator()
        )
    }
}
