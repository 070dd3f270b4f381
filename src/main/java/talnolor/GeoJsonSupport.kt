/*
 * Reads and writes GeoJSON geometries for kotlinx.serialization. Reading starts from a JsonObject,
 * whose "bbox" and "coordinates" or "geometries" members the helpers below turn into the arguments
 * of each geometry's fromJson. Writing appends text to a StringBuilder through writeTo, which
 * wraps each geometry's member in writeGeometry. GeometryKSerializer joins the two paths:
 * deserialize passes the decoded object to Geometry.fromJson, and serialize parses the text of
 * value.toString() back into a JSON element.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** A GeoJSON object that writes itself as JSON. */
interface GeoJsonElement {
    fun writeTo(output: StringBuilder)
}

/** A GeoJSON bounding box: the lowest, then the highest value of each axis. */
class Bounds(val values: DoubleArray) {
    /**
     * Arrays compare by identity, so equality is by content: two Bounds holding [0.0, 0.0, 1.0,
     * 1.0] are equal even as separate arrays.
     */
    override fun equals(other: Any?) = other is Bounds && values.contentEquals(other.values)
    /**
     * Hashes the content so that it agrees with equals.
     */
    override fun hashCode() = values.contentHashCode()
}

/** A GeoJSON position. */
typealias Position = LngLat
typealias GeoPosition = LngLat

/** A JSON array of GeoJSON. */
typealias JsonArrayNode = kotlinx.serialization.json.JsonArray

val JsonArrayNode.content: List<JsonElement> get() = this
val JsonElement.primitive: JsonPrimitive get() = jsonPrimitive
val JsonPrimitive.doubleValue: Double get() = double

/** The "bbox" member of a GeoJSON object, if any. */
fun JsonObject.bbox(): Bounds? = this["bbox"]?.jsonArray?.toDoubleVector()

/** The "coordinates" member as a list of positions, or as a list of lists of them. */
fun JsonObject.positions(): ArrayList<LngLat> = getValue("coordinates").jsonArray.mapTo(ArrayList()) { it.jsonArray.toPoint() }
/**
 * Each element of "coordinates" is an array of positions. For example, [[[1,2],[3,4]],[[5,6]]]
 * gives two lists, of two points and of one point.
 */
fun JsonObject.positionLists(): ArrayList<List<LngLat>> = getValue("coordinates").jsonArray.mapTo(ArrayList()) { l -> l.jsonArray.map { it.jsonArray.toPoint() } }

/** Writes a GeoJSON object of [type] with its bbox, if any, and [member] written by [write]. */
fun writeGeometry(output: StringBuilder, type: String, bbox: Bounds?, member: String, write: () -> Unit) {
    // Produces text such as {"type":"Polygon","bbox":[...],"coordinates":...}, with the bbox
    // placed only when given.
    output.append("{\"type\":\"").append(type).append('"')
    if (bbox != null) {
        output.append(",\"bbox\":")
        writeDoubleArray(bbox.values, output)
    }
    output.append(",\"").append(member).append("\":")
    // The closing brace follows, so write must append exactly one complete JSON value and must not
    // close the object itself.
    write()
    output.append("}")
}

/** (De)serializes a geometry as its GeoJSON text (Geometry.fromJson, Geometry.toString). */
open class GeometryKSerializer<T : Geometry> : KSerializer<T> {
    /**
     * The value travels as a JSON object, so this serializer uses that object's descriptor.
     */
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    /**
     * The decoder must be a JsonDecoder; any other format fails on this cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): T = Geometry.fromJson((decoder as JsonDecoder).decodeJsonElement().jsonObject) as T

    /**
     * Parsing the text yields an element, so the geometry is embedded as a JSON object rather than
     * as a quoted string.
     */
    override fun serialize(encoder: Encoder, value: T) = (encoder as JsonEncoder).encodeJsonElement(Json.parseToJsonElement(value.toString()))
}

/**
 * These objects differ only in the geometry type they declare.
 */
object GeometrySerializer : GeometryKSerializer<Geometry>()
object GeoJsonPointSerializer : GeometryKSerializer<GeoJsonPoint>()
object MultiPolygonGeoJsonSerializer : GeometryKSerializer<MultiPolygonGeoJson>()
object LineStringSerializer : GeometryKSerializer<LineString2>()

/** GeoJSON MultiPoint. */
class MultiPointGeometry(val coordinates: List<LngLat>, val bbox: Bounds?) : Geometry() {
    override fun getBoundingBox() = bbox
    override fun writeTo(output: StringBuilder) = writeGeometry(output, "MultiPoint", bbox, "coordinates") { writePointList(coordinates, output) }

    companion object {
        /**
         * A missing "bbox" gives null, and writeTo then leaves the member out.
         */
        fun fromJson(json: JsonObject) = MultiPointGeometry(json.positions(), json.bbox())
    }
}

/** GeoJSON MultiLineString. */
class MultiLineStringGeometry(val coordinates: List<List<LngLat>>, val bbox: Bounds?) : Geometry() {
    override fun getBoundingBox() = bbox
    override fun writeTo(output: StringBuilder) = writeGeometry(output, "MultiLineString", bbox, "coordinates") { writePointListList(coordinates, output) }

    companion object {
        fun fromJson(json: JsonObject) = MultiLineStringGeometry(json.positionLists(), json.bbox())
    }
}

/** GeoJSON Polygon: the outer ring, then the holes. */
class Polygon(val coordinates: List<List<LngLat>>, val bbox: Bounds?) : Geometry() {
    override fun getBoundingBox() = bbox
    override fun writeTo(output: StringBuilder) = writeGeometry(output, "Polygon", bbox, "coordinates") { writePointListList(coordinates, output) }

    companion object {
        fun fromJson(json: JsonObject) = Polygon(json.positionLists(), json.bbox())
    }
}

/** GeoJSON GeometryCollection. */
class GeometryCollection(val geometries: List<Geometry>, val bbox: Bounds?) : Geometry() {
    override fun getBoundingBox() = bbox
    override fun writeTo(output: StringBuilder) = writeGeometry(output, "GeometryCollection", bbox, "geometries") {
        output.append('[')
        // Joins the members with commas, each written by its own writeTo, so an empty list writes
        // [].
        geometries.forEachIndexed { i, it -> if (i > 0) output.append(','); it.writeTo(output) }
        output.append(']')
    }

    companion object {
        /**
         * Each member is read by Geometry.fromJson, so collections nested in collections are read
         * recursively.
         */
        fun fromJson(json: JsonObject) = GeometryCollection(json.getValue("geometries").jsonArray.map { Geometry.fromJson(it.jsonObject) }, json.bbox())
    }
}
