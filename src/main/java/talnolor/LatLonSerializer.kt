/*
 * Accepts coordinates either as an object, which passes through unchanged, or as a [lon, lat]
 * array. The array is rewritten into an object of integer millionths of a degree before normal
 * UsageLocation decoding.
 */
package talnolor

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.put

internal object LatLonSerializer : JsonTransformingSerializer<UsageLocation>(
    tSerializer = UsageLocation.serializer()
) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        if (element !is JsonArray) return element

        val lon = (element.getOrNull(0) as? JsonPrimitive)?.floatOrNull
        val lat = (element.getOrNull(1) as? JsonPrimitive)?.floatOrNull

        if (lat == null || lon == null) {
            throw IllegalArgumentException("Array must contain at least 2 floats to unwrap it")
        }

        return buildJsonObject {
            // toInt truncates; e.g. [2.25, 0.5] becomes lon 2250000, lat 500000. Elements beyond
            // the second are ignored.
            put("lon", (lon * 1e6f).toInt())
            put("lat", (lat * 1e6f).toInt())
        }
    }
}
