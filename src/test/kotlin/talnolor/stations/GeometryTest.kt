/*
 * Round-trips GeoJSON through Geometry. fromJsonString and the plain Json serializer decode
 * points, line strings and multipolygons, and toString must give back the input text exactly,
 * including bbox and a third coordinate. Malformed input is checked for the kind of exception each
 * failure raises.
 */
package talnolor.stations

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import talnolor.GeoJsonPoint
import talnolor.Geometry
import talnolor.LngLat
import talnolor.MultiPolygonGeoJson

class GeometryTest {

    /** stations-maps-14: GeoJSON points, lines and multipolygons are parsed and written back as they came. */
    @Test
    fun parsesAndWritesGeoJson() {
        val point = Geometry.fromJsonString("""{"type":"Point","bbox":[13.4,52.5,13.4,52.5],"coordinates":[13.4,52.5]}""")
        assertEquals(LngLat(13.4, 52.5), (point as GeoJsonPoint).coordinates)
        // Exact string equality means field order and number formatting must match the input.
        assertEquals("""{"type":"Point","bbox":[13.4,52.5,13.4,52.5],"coordinates":[13.4,52.5]}""", point.toString())

        // The second position carries a third value, which must survive the round trip.
        val line = """{"type":"LineString","coordinates":[[13.4,52.52],[13.41,52.56,35.0]]}"""
        assertEquals(line, Json.decodeFromString(Geometry.serializer(), line).toString())

        val area = """{"type":"MultiPolygon","coordinates":[[[[13.0,52.0],[14.0,52.0],[14.0,53.0],[13.0,52.0]]],[[[15.0,52.0],[16.0,52.0],[15.0,53.0],[15.0,52.0]]]]}"""
        val multi = Geometry.fromJsonString(area) as MultiPolygonGeoJson
        assertEquals(2, multi.coordinates.size)
        assertEquals(area, multi.toString())
    }

    /** stations-maps-14: a line of one position, an unknown type and a missing type are refused. */
    @Test
    fun refusesInvalidGeoJson() {
        // A LineString with a single position is refused.
        assertThrows(IllegalArgumentException::class.java) { Geometry.fromJsonString("""{"type":"LineString","coordinates":[[13.4,52.5]]}""") }
        val unknown = assertThrows(IllegalArgumentException::class.java) { Geometry.fromJsonString("""{"type":"Circle","coordinates":[13.4,52.5]}""") }
        assertTrue(unknown.message!!.contains("Circle"))
        // With no type field the failure is NoSuchElementException, not IllegalArgumentException.
        assertThrows(NoSuchElementException::class.java) { Geometry.fromJsonString("""{"coordinates":[13.4,52.5]}""") }
    }
}
