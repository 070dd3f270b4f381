/*
 * Holds a GeoJSON MultiPolygon, a list of polygons, each a list of rings of positions, with an
 * optional bounding box. It writes itself out as JSON text and is built from a parsed JSON object.
 * Equality and hashing use both the coordinates and the box.
 */
package talnolor

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonArray

@Serializable(with = MultiPolygonGeoJsonSerializer::class)
class MultiPolygonGeoJson(val coordinates: ArrayList<List<List<Position>>>, val bbox: Bounds?) : Geometry() {
    override fun getBoundingBox(): Bounds? = bbox

    /**
     * With no bbox and one polygon, the output is {"type":"MultiPolygon","coordinates":[...]}, the
     * bracketed part being that polygon written by writePointListList.
     */
    public override fun writeTo(output: StringBuilder) {
        output.append("{\"type\":\"MultiPolygon\"")
        // The bbox member is written only when a box is present, so a null box leaves no bbox key
        // at all.
        if (bbox != null) {
            output.append(",\"bbox\":")
            writeDoubleArray(bbox.values, output)
        }
        output.append(",\"coordinates\":")
        output.append("[")
        coordinates.forEachIndexed { index, item ->
            if (index > 0) output.append(",")
            writePointListList(item, output)
        }
        output.append("]")
        output.append("}")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes makes an instance of any subclass unequal to this class.
        if (other == null || javaClass != other.javaClass) return false
        other as MultiPolygonGeoJson
        if (coordinates != other.coordinates) return false
        if (bbox != other.bbox) return false
        return true
    }

    override fun hashCode(): Int {
        var result = coordinates.hashCode()
        // Combines the coordinates hash with 31 and treats a missing box as 0, matching equals.
        result = 31 * result + (bbox?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun fromJson(json: kotlinx.serialization.json.JsonObject) = MultiPolygonGeoJson(
            json.getValue("coordinates").jsonArray.mapTo(ArrayList()) { p -> p.jsonArray.map { r -> r.jsonArray.map { it.jsonArray.toPoint() } } }, json.bbox()
        )
    }
}
