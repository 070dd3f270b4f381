package talnolor

/*
 * The areas of the CiBo tenants' configurations (AvvConfigFactory, GvhAuthorizationConfig,
 * NlProfileFactory). No file of the SDK holds their outlines: these are plain outlines of the
 * areas the names tell (GeoJSON, longitude before latitude), enough to tell a stop inside from one
 * outside, not a surveyed border.
 */

private fun polygon(vararg lonLat: Double): Geometry =
    Geometry.fromJsonString("""{"type":"Polygon","coordinates":[[${lonLat.toList().chunked(2).joinToString(",") { "[${it[0]},${it[1]}]" }}]]}""")

private fun box(west: Double, south: Double, east: Double, north: Double): Geometry =
    polygon(west, south, east, south, east, north, west, north, west, south)

/** The AVV area (StädteRegion Aachen, Düren, Heinsberg), east of the Dutch and Belgian border. */
object AvvGeometries {
    val area: Lazy<Geometry> = lazy {
        polygon(
            6.03, 50.70, 6.03, 50.85, 5.95, 50.95, 5.87, 51.05, 6.07, 51.18, 6.40, 51.10,
            6.70, 50.95, 6.75, 50.60, 6.40, 50.45, 6.20, 50.50, 6.10, 50.62, 6.03, 50.70,
        )
    }

    /** The neighbouring areas across the border: Parkstad and Vaals, South Limburg, the Belgian east. */
    object Shapes {
        fun primary(): Geometry = box(5.85, 50.75, 6.03, 50.95)

        fun secondary(): Geometry = box(5.65, 50.75, 5.85, 50.95)

        fun tertiary(): Geometry = box(5.95, 50.40, 6.40, 50.70)
    }
}

/** The GVH area (Region Hannover) and the shapes beside it. */
object GeometryDefaults {
    val AllGeometry: Geometry = box(9.35, 52.20, 10.15, 52.65)

    /** Hildesheim Hbf. */
    val Point: Geometry = Geometry.fromJsonString("""{"type":"Point","coordinates":[9.9536,52.1604]}""")

    /** The line from the Region's edge to Hildesheim. */
    val Line: Geometry = Geometry.fromJsonString("""{"type":"LineString","coordinates":[[9.8600,52.2000],[9.9536,52.1604]]}""")

    /** Hildesheim. */
    val Polygon: Geometry = box(9.88, 52.11, 10.02, 52.20)

    val UnknownGeometryCollection: Geometry = GeometryCollection(emptyList(), null)
}

/** The regions of the EasyConnect profile: South Limburg (NL), the AVV area (DE), the province of Liège (FR-BE), Luxembourg (L-LU). */
object GeometryHolder {
    val NL: Geometry = box(5.55, 50.75, 6.10, 51.10)
    val DE: Geometry get() = AvvGeometries.area.value
    val `FR-BE`: Geometry = box(5.40, 50.25, 6.40, 50.75)
    val `L-LU`: Geometry = box(5.73, 49.45, 6.53, 50.18)

    /** The four regions. */
    val primaryArea: Lazy<List<Geometry>> = lazy { listOf(NL, DE, `FR-BE`, `L-LU`) }

    /** Their bounding box. */
    val secondaryArea: Lazy<Bounds> = lazy { Bounds(doubleArrayOf(5.40, 49.45, 6.75, 51.18)) }
}
