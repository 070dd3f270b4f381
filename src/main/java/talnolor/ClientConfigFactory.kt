package talnolor

object ClientConfigFactory : RouteSearchPort {

    /**
     * Only organization "amcon" with one of four clients has results; url and options are ignored.
     */
    override fun hasResults(organization: String, client: String, url: String, commonOptions: List<Option>): Boolean {
        return (organization == "amcon" && client == "bb2")
                || (organization == "amcon" && client == "rlg")
                || (organization == "amcon" && client == "vku")
                || (organization == "amcon" && client == "rvm")
    }

    override fun search(organization: String, client: String, url: String, commonOptions: List<Option>): Configuration {
        // The dialect depends on the client alone; any other client falls back to DefaultDialect.
        val mm: QueryDialect = when (client) {
            "rvm" -> GammaDialect()
            "bb2" -> AlphaDialect()
            "rlg" -> BetaDialect()
            "vku" -> DeltaDialect()
            else -> DefaultDialect()
        }
        val y = TripConfigProvider.search(organization, client, url, commonOptions)
        val pb = ClientRules()
        val a4 = y.organization
        val b1 = y.client
        val c1 = y.baseUrl
        val h = y.areaOfValidity
        val i = y.notifications
        val j = y.getNearbyStops
        val k = y.checkOutDataGenerator
        val l = y.trackingConfiguration
        val e = y.checkInOutTimeOut
        val g = y.invalidQrCodeImage
        val d = y.minTokenValidityForCheckIn
        // The arguments are positional, so their order must follow the Configuration constructor;
        // only the dialect and rules come from here.
        return Configuration(
            a4,
            b1,
            c1,
            d,
            e,
            mm,
            g,
            h,
            i,
            j,
            k,
            l,
            pb
        )
    }
}
