/*
 * Answers route searches for a fixed set of clients in one organization. hasResults reports which
 * pairs are handled. search rebuilds the base Configuration from TripConfigProvider with a
 * client-specific query dialect and a fresh ClientRules.
 */
package talnolor

object ClientConfigFactory : RouteSearchPort {

    /**
     * Returns true only for organization "amcon" with client "bb2", "rlg", "vku" or "rvm"; url and
     * options play no part.
     */
    override fun hasResults(organization: String, client: String, url: String, commonOptions: List<Option>): Boolean {
        return (organization == "amcon" && client == "bb2")
                || (organization == "amcon" && client == "rlg")
                || (organization == "amcon" && client == "vku")
                || (organization == "amcon" && client == "rvm")
    }

    override fun search(organization: String, client: String, url: String, commonOptions: List<Option>): Configuration {
        // The dialect is chosen by client alone, so any other client gets DefaultDialect.
        val dialect: QueryDialect = when (client) {
            "rvm" -> GammaDialect()
            "bb2" -> AlphaDialect()
            "rlg" -> BetaDialect()
            "vku" -> DeltaDialect()
            else -> DefaultDialect()
        }
        val baseConfig = TripConfigProvider.search(organization, client, url, commonOptions)
        val rules = ClientRules()
        val baseOrganization = baseConfig.organization
        val baseClient = baseConfig.client
        val baseUrl = baseConfig.baseUrl
        val areaOfValidity = baseConfig.areaOfValidity
        val notifications = baseConfig.notifications
        val getNearbyStops = baseConfig.getNearbyStops
        val checkOutDataGenerator = baseConfig.checkOutDataGenerator
        val trackingConfiguration = baseConfig.trackingConfiguration
        val checkInOutTimeOut = baseConfig.checkInOutTimeOut
        val invalidQrCodeImage = baseConfig.invalidQrCodeImage
        val minTokenValidityForCheckIn = baseConfig.minTokenValidityForCheckIn
        // Arguments are positional and must follow the Configuration constructor's order; apart
        // from dialect and rules, every value comes unchanged from baseConfig.
        return Configuration(
            baseOrganization,
            baseClient,
            baseUrl,
            minTokenValidityForCheckIn,
            checkInOutTimeOut,
            dialect,
            invalidQrCodeImage,
            areaOfValidity,
            notifications,
            getNearbyStops,
            checkOutDataGenerator,
            trackingConfiguration,
            rules
        )
    }
}
