/*
 * A LineString geometry with an optional bounding box. It validates that at least two positions
 * exist, writes itself as compact JSON, and compares by coordinates and bbox.
 */
package talnolor

import kotlinx.serialization.Serializable

/**
 * Geometry object with type "LineString".
 *
 * Example JSON:
 * ```
 * { "type": "LineString", "coordinates": [ [100.0, 0.0], [101.0, 1.0] ] }
 * ```
 */
@Serializable(with = LineStringSerializer::class)
class LineString2(
    /**
     * [GeoPosition] elements in this line. There must be at least two.
     */
    val coordinates: ArrayList<GeoPosition>,
    val bbox: Bounds?
) : Geometry() {

    init {
        // Throws IllegalArgumentException for zero or one position, and this includes lines built
        // through fromJson.
        require(coordinates.size >= 2) { "LineString must have at least two positions" }
    }

    override fun getBoundingBox(): Bounds? = bbox

    /**
     * Key order is type, then bbox, then coordinates, and bbox is left out when null; for example,
     * the output is {"type":"LineString","coordinates":...}.
     */
    override fun writeTo(output: StringBuilder) {
        output.append("""{"type":"LineString"""")

        if (bbox != null) {
            output.append(""","bbox":""")
            writeDoubleArray(bbox.values, output)
        }

        output.append(""","coordinates":""")
        writePointList(coordinates, output)

        output.append("}")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Exact class comparison means an instance of any subclass never equals a LineString2.
        if (null == other || other.javaClass != LineString2::class.java) {
            return false
        }
        val l = other as LineString2
        return coordinates == l.coordinates && bbox == l.bbox
    }

    override fun hashCode(): Int {
        var result = coordinates.hashCode()
        // The bbox is hashed by the contents of its values array, and an absent bbox contributes
        // 0.
        result = 31 * result + (bbox?.values?.contentHashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Goes through the constructor, so parsed input with fewer than two positions throws.
         */
        fun fromJson(json: kotlinx.serialization.json.JsonObject) = LineString2(json.positions(), json.bbox())
    }
}
