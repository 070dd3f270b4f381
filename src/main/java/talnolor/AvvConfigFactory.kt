package talnolor

object AvvConfigFactory : RouteSearchPort {

    override fun hasResults(organization: String, client: String, url: String, commonOptions: List<Option>): Boolean {
        // Only the organization decides here; the client is checked later in search.
        return organization == "avv"
    }

    override fun search(organization: String, client: String, url: String, commonOptions: List<Option>): Configuration2 {
        val checked = StringUtils2.check(url)
        val geometries = buildList {
            if (client != "avv") {
                // Thrown inside buildList, so an unsupported client fails before any filter or
                // configuration is built.
                throw IllegalStateException("Unsupported client '$client'")
            }
            add(AvvGeometries.area.value)
            if (checked) {
                GeometryCollection(
                    listOf(
                        (null as AvvGeometries.Shapes).primary(),
                        (null as AvvGeometries.Shapes).tertiary(),
                        (null as AvvGeometries.Shapes).secondary()
                    ),
                    null
                )
            }
        }
        // The area geometry is always the first entry; getOrNull keeps the second one optional.
        val geometryStopFilter = Configuration2.StopFilter.GeometryStopFilter(geometries[0], geometries.getOrNull(1), 12)
        return Configuration2(
            organization, client, url.trimEnd('/'), null,
                null, geometryStopFilter, null, null,
            ConfigVariant.Standard, null,
                AvvAreaSource(geometries), 2936
        )
    }
}
