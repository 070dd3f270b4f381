package talnolor

object GvhAuthorizationConfig : RouteSearchPort {

    /**
     * Applies only when organization and client are both exactly "gvh"; url and options are
     * ignored.
     */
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
    ): Configuration2 {
        // The stripped url is both the match input and the stored booking geometry.
        val bookingGeometry = StringHelpers.strip(url, '/')
        // Stop geometries are set only when the stripped url matches; otherwise the filter carries
        // null.
        val stopGeometries = when (UrlMatcher.matches(bookingGeometry)) {
            true -> GeometryCollection(
                listOf(
                    GeometryDefaults.Point,
                    GeometryDefaults.Line,
                    GeometryDefaults.Polygon,
                    GeometryDefaults.UnknownGeometryCollection
                ),
                null
            )
            false -> null
        }

        // No purchase, service category or extended vehicle options; the product set is fixed to
        // these four service types.
        return Configuration2(
            organization = organization,
            client = client,
            bookingGeometry = bookingGeometry,
            stopFilter = Configuration2.StopFilter.GeometryStopFilter(
                geometry = GeometryDefaults.AllGeometry,
                stopGeometries = stopGeometries
            ),
            serviceCategoryOption = null,
            extendedVehicleFilterOption = null,
            purchaseConfig = null,
            productSet = ProductSet(
                serviceTypes = listOf(
                    ServiceType.LocationBLE,
                    ServiceType.RouteInfo,
                    ServiceType.StopInfo,
                    ServiceType.BatteryInfo
                )
            ),
            xixoMapFactory = CheckOutDataGenerator()
        )
    }
}
