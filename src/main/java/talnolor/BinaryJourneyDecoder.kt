/*
 * Decodes the bytes of one tile into StopLocation records for the spatial tile index, and accepts
 * only data version "5". A single BinaryReader walks the bytes in order: count-prefixed blocks of
 * connections, each with ids, a line number, a start coordinate, products and areas. Each area's
 * points give its bounding box and shape kind, and a stop's box is the union of its areas' boxes.
 */
package talnolor

class BinaryJourneyDecoder(
    stopSource: FileSource,
    val dataVersion: DataVersion
) : SpatialTileIndex.TileParser<StopLocation>(stopSource) {

    override fun parseInfos(byteArray: ByteArray): List<StopLocation> {
        val connections = mutableListOf<StopLocation>()
        val reader = BinaryReader(byteArray)

        // Only data version 5 can be decoded
        if (dataVersion.version != "5") {
            // The fallback is reported through events, and the tile then yields no stops at all.
            events.report(FallbackReport(this))
            return emptyList()
        }

        // Several count-prefixed blocks may follow one another, and all of them go into the same
        // list until the reader reaches the end of the array.
        while (reader.position < byteArray.size) {
            val connectionEntries = reader.readInt()
            repeat(connectionEntries) {
                val id = reader.readPrefixedString()
                val connection = reader.readPrefixedString()
                val lineNumber = reader.readInt()
                // Coordinates are stored as ints in hundredths, so a stored 5012 becomes 50.12.
                val startCoordinate = GeoPoint(
                    reader.readInt() / 100.0,
                    reader.readInt() / 100.0
                )
                val productCount = reader.readUnsignedByte()
                // With a count of zero, (1..0) is empty, so nothing is read for products.
                val products = (1..productCount).map {
                    val type = reader.readString(3).lowercase()
                    val intVarPartLen = reader.readUnsignedByte()
                    val coloredVarPart = (1..intVarPartLen).map {
                        reader.readInt()
                    }
                    StopLocation.ProductInfo(type, coloredVarPart)
                }

                // Holds the flag of the last area read
                var isClosedShape = false
                val areaCount = reader.readShort()
                val areas = (1..areaCount).map {

                    val areaName = reader.readPrefixedString()
                    val areaType = reader.readPrefixedString()
                    val shortLength = reader.readShort()
                    val mainTileLength = reader.readShort()
                    // This is overwritten for each area, so a stop keeps the flag of its last
                    // area, or false if it has no areas.
                    isClosedShape = reader.readUnsignedByte() == 1

                    val areasPointCount = reader.readUnsignedByte()
                    val areaPoints = (1..areasPointCount).map {
                        GeoPoint(
                            reader.readInt() / 100.0,
                            reader.readInt() / 100.0
                        )
                    }

                    // The extremes start inverted, so the first point sets both ends of each
                    // range.
                    var minX = Double.MAX_VALUE
                    var maxX = -Double.MAX_VALUE
                    var maxY = -Double.MAX_VALUE
                    var minY = Double.MAX_VALUE
                    for (geoPoint in areaPoints) {
                        minX = minOf(geoPoint.x, minX)
                        maxX = maxOf(geoPoint.x, maxX)
                        minY = minOf(geoPoint.y, minY)
                        maxY = maxOf(geoPoint.y, maxY)
                    }
                    val areaBoundingBox = BoundingBox(GeoPoint(minX, minY), GeoPoint(maxX, maxY))

                    // The shape follows the points: none, a single point, a ring whose first and
                    // last points are equal (A,B,A gives an Area), or else an open line.
                    Area(
                        areaName, areaType, shortLength, mainTileLength,
                        when {
                            areaPoints.isEmpty() -> DistanceShape.None
                            areaPoints.size == 1 -> DistanceShape.Point(ArrayList(areaPoints))
                            areaPoints.first() == areaPoints.last() -> DistanceShape.Area(ArrayList(areaPoints))
                            else -> DistanceShape.Line(ArrayList(areaPoints))
                        },
                        areaBoundingBox
                    )
                }

                // With no areas, the box keeps min above max, as for an area with no points.
                val connectionBoundingBox = if (areas.isEmpty()) BoundingBox(GeoPoint(Double.MAX_VALUE, Double.MAX_VALUE), GeoPoint(-Double.MAX_VALUE, -Double.MAX_VALUE)) else areas.fold(areas[0].boundingBox) { acc, area ->
                    acc.union(area.boundingBox)
                }

                connections.add(StopLocation(id, connection, lineNumber, isClosedShape, startCoordinate, products, areas, connectionBoundingBox))
            }
        }

        return connections
    }
}
