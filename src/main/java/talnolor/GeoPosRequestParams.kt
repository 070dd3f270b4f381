/*
 * Holds the inputs of a geo-position location search in an immutable data class, so equality,
 * hashing and copy cover all seventeen properties. Only searchArea is required, and every other
 * property has a default. The two secondary constructors take a SearchAreaOption and forward to
 * the primary one with preset flags.
 */
package talnolor

public data class GeoPosRequestParams(
    public val searchArea: LocationOption,
    public val searchStation: Boolean = false,
    public val searchPois: Boolean = false,
    public val maxLocations: Int = -1,
    public val zoom: Int = -1,
    public val date: DateTimeValue? = null,
    public val useMasts: Boolean = false,
    public val poiCategories: Set<String> = emptySet(),
    public val poiCategoriesToFilterText: Map<String, String> = emptyMap(),
    public val stationAttributeFilter: Set<String> = emptySet(),
    public val productMask: ProductMask? = null,
    public val graphId: String? = null,
    public val subGraphId: String? = null,
    public val viewId: String? = null,
    public val graphIndex: Int? = null,
    public val subGraphIndex: Int? = null,
    public val viewIndex: Int? = null,
) {
    /**
     * Turns station search on and POI search off. Only the primary constructor takes four
     * arguments, so the remaining properties keep their defaults.
     */
    public constructor(searchArea: SearchAreaOption, maxLocations: Int) :
        this(searchArea, true, false, maxLocations)

    // the upcast selects the primary constructor
    public constructor(searchArea: SearchAreaOption, searchStation: Boolean, searchPois: Boolean) :
        this(searchArea as LocationOption, searchStation, searchPois)

    /**
     * Lists all properties in declaration order under the prefix LocationGeoPosRequestParams
     * rather than the class name.
     */
    override fun toString(): String =
        "LocationGeoPosRequestParams(searchArea=$searchArea, searchStation=$searchStation, searchPois=$searchPois, " +
            "maxLocations=$maxLocations, zoom=$zoom, date=$date, useMasts=$useMasts, poiCategories=$poiCategories, " +
            "poiCategoriesToFilterText=$poiCategoriesToFilterText, stationAttributeFilter=$stationAttributeFilter, " +
            "productMask=$productMask, graphId=$graphId, subGraphId=$subGraphId, viewId=$viewId, " +
            "graphIndex=$graphIndex, subGraphIndex=$subGraphIndex, viewIndex=$viewIndex)"
}
