/*
 * Represents a GeoJSON Point with an optional bounding box. writeTo writes it by hand, fromJson
 * builds it from a parsed JsonObject, and serialization is routed through GeoJsonPointSerializer.
 */
package talnolor

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonArray

@Serializable(with = GeoJsonPointSerializer::class)
class GeoJsonPoint(
    val bbox: Bounds?,
    val coordinates: LngLat
): Geometry() {
    override fun getBoundingBox(): Bounds? = bbox

    override fun writeTo(output: StringBuilder): Unit {
        run {
            // Output has the form {"type":"Point","bbox":[...],"coordinates":...}, and the bbox
            // key is left out entirely when bbox is null.
            output.append("{\"type\":\"Point\"")
            if (bbox != null) {
                output.append(",\"bbox\":")
                writeDoubleArray(bbox.values, output)
            }
            output.append(",\"coordinates\":")
            writePoint(coordinates, output)
            output.append("}")
        }
    }

    override fun equals(other: Any?): Boolean {
        var isEqual = true
        if (this === other) {
            return true
        } else if (other != null) {
            val otherClass = other.javaClass
            // The exact class is compared, so an instance of any subclass is never equal to a
            // GeoJsonPoint.
            if (GeoJsonPoint::class.java == otherClass) {
                other as GeoJsonPoint
                if (coordinates != other.coordinates) {
                    isEqual = false
                } else {
                    if (bbox != other.bbox) {
                        isEqual = false
                    }
                }
                return isEqual
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var i = 31 * coordinates.coordinates.contentHashCode()
        if (bbox != null) {
            return i + bbox.values.contentHashCode()
        }
        return i
    }

    companion object {
        /**
         * getValue throws NoSuchElementException when the object has no coordinates key, while
         * reading bbox is left to the bbox helper.
         */
        fun fromJson(json: kotlinx.serialization.json.JsonObject) = GeoJsonPoint(json.bbox(), json.getValue("coordinates").jsonArray.toPoint())
    }
}
