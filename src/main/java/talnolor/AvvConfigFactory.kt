/*
 * Builds a route search Configuration for the avv organization and client. hasResults accepts only
 * that pair. search collects one or two geometries, turns them into the stop filter for the area
 * of validity and passes the same list to AvvAreaSource as rules.
 */
package talnolor

object AvvConfigFactory : RouteSearchPort {

    override fun hasResults(organization: String, client: String, url: String, commonOptions: List<Option>): Boolean {
        // Both the organization and the client must be supported by search.
        return organization == "avv" && client == "avv"
    }

    override fun search(organization: String, client: String, url: String, commonOptions: List<Option>): Configuration {
        // The second geometry, a collection of three shapes, is added only when isSecureUrl
        // returns true for the url.
        val checked = StringUtils2.isSecureUrl(url)
        val geometries = buildList {
            // search rejects any other client itself by throwing, but it never checks the
            // organization.
            if (client != "avv") {
                throw IllegalStateException("Unsupported client '$client'")
            }
            add(AvvGeometries.area.value)
            if (checked) {
                add(GeometryCollection(
                    listOf(
                        AvvGeometries.Shapes.primary(),
                        AvvGeometries.Shapes.tertiary(),
                        AvvGeometries.Shapes.secondary()
                    ),
                    null
                ))
            }
        }
        // Index 0 is always the area, and index 1 is null when the url check failed.
        val geometryStopFilter = Configuration.GeometryStopFilter(geometries[0], geometries.getOrNull(1))
        return Configuration(
            organization, client, url.trimEnd('/'),
            areaOfValidity = geometryStopFilter,
            checkOutDataGenerator = CheckOutDataGenerator.Default,
            rules = AvvAreaSource(geometries)
        )
    }
}
