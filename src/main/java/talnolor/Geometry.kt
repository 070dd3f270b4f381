/*
 * Geometry is the sealed base for GeoJSON geometries. It is serialized through GeometrySerializer,
 * and its string form comes from writeTo. The companion parses a JSON string into a JsonObject and
 * hands it to the concrete type named by its "type" member, so each supported type string maps to
 * one subclass parser.
 */
package talnolor

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable(with = GeometrySerializer::class)
sealed class Geometry : GeoJsonElement {

    abstract fun getBoundingBox(): Bounds?

    final override fun toString(): String = buildString { writeTo(this) }

    companion object {
        fun fromJsonString(json: String): Geometry =
            fromJson(Json.decodeFromString(JsonObject.serializer(), json))

        /**
         * A missing "type" key makes getValue throw NoSuchElementException, a non-primitive value
         * makes jsonPrimitive throw, and an unknown name throws IllegalArgumentException.
         */
        fun fromJson(json: JsonObject): Geometry = when (val type = json.getValue("type").jsonPrimitive.content) {
            "MultiPolygon" -> MultiPolygonGeoJson.fromJson(json)
            "MultiPoint" -> MultiPointGeometry.fromJson(json)
            "MultiLineString" -> MultiLineStringGeometry.fromJson(json)
            "Point" -> GeoJsonPoint.fromJson(json)
            "Polygon" -> Polygon.fromJson(json)
            "LineString" -> LineString2.fromJson(json)
            "GeometryCollection" -> GeometryCollection.fromJson(json)
            else -> throw IllegalArgumentException("Unsupported Geometry type \"$type\"")
        }
    }
}
