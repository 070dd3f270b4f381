@file:JvmName("PolygonUtils")

package talnolor

/**
 * Determine whether a polygon contains a position.
 * The first ring is the outer boundary, all further rings are holes.
 */
fun containsPosition(rings: List<List<LngLat>>, position: LngLat): Boolean {
    // An empty ring list makes first() throw NoSuchElementException, so at least the outer ring is
    // required.
    val outer = rings.first()
    val holes = rings.drop(1)

    // A position outside the outer ring is rejected before any hole is looked at.
    if (!isInsideRing(outer, position))
        return false

    for (hole in holes) {
        // isInsideRing returns true on a hole's corner or edge, so such a position counts as being
        // in the hole and is rejected.
        if (isInsideRing(hole, position))
            return false
    }

    return true

}

/**
 * Ray-casting to tell whether a position is inside a polygon.
 */
fun isInsideRing(poly: List<LngLat>, position: LngLat): Boolean {
    var i: Int
    var edgeFlag = false
    i = 1
    // Edges run from poly[i - 1] to poly[i] and the ring is never closed implicitly, so the last
    // point must repeat the first. A ring with fewer than two points always yields false.
    while (i < poly.size) {
        /** Shortcuts to the 2D coordinates of this edge's corners */
        val stop = poly[i]
        val start = poly[i - 1]
        val stopX = stop.coordinates[0]
        val startX = start.coordinates[0]
        val stopY = stop.coordinates[1]
        val startY = start.coordinates[1]
        val targetX = position.coordinates[0]
        val targetY = position.coordinates[1]

        /** If our target is exactly on the corner, it is definitely within the polygon. */
        if (targetX == stopX && targetY == stopY)
            return true

        /**
         * Check if our y-position is between those of this edge's corners.
         */
        if ((stopY > targetY) != (startY > targetY)) {
            /**
             * If the target is in line with the edge, it is on the edge,
             * i.e. still inside the polygon. Otherwise, we need to check
             * if are on the correct side based on this corner's angle.
             */
            val lineeq = (startY - stopY) * (targetX - stopX) - (targetY - stopY) * (startX - stopX)
            // The y test above is half-open, so horizontal edges never toggle and a shared vertex
            // is counted once. lineeq is the cross product of the edge and the target offset. Zero
            // means the target lies on the edge, and the sign compared with the edge direction
            // decides whether the crossing is to the target's side.
            when {
                lineeq == 0.0 -> return true
                (lineeq < 0) != (startY < stopY) -> edgeFlag = !edgeFlag
            }

        }

        i++
    }

    return edgeFlag
}

fun isWithinBounds(bbox: Bounds, position: LngLat): Boolean {
    val minC = bbox.minCorner()
    val maxC = bbox.maxCorner()

    // Both axes are compared inclusively, so a position on the box boundary counts as within.
    val lat = position.coordinates[0]
    val lon = position.coordinates[1]

    return when {
        lat < minC.coordinates[0] -> false
        lat > maxC.coordinates[0] -> false
        lon < minC.coordinates[1] -> false
        lon > maxC.coordinates[1] -> false
        else -> true
    }
}

/**
 * Determine whether a polygon, multipolygon or geometry collection contains a position.
 * Performance is a little better if precalculated bounding boxes are present in the polys.
 */
fun containsPosition(geometry: Geometry, position: LngLat): Boolean {
    // Geometry types other than these three never contain a position.
    return when (geometry) {
        is Polygon -> {
            // With no bounds the comparison is null != false, which is true, so the full ring test
            // runs.
            if (geometry.bbox?.let { isWithinBounds(it, position) } != false)
                containsPosition(geometry.coordinates, position)
            else
                false
        }
        is MultiPolygonGeoJson -> {
            // With no bbox the comparison is null == true, which is false, so every polygon is
            // tested.
            if (geometry.bbox?.let { !isWithinBounds(it, position) } == true)
                false
            else
                geometry.coordinates.any { containsPosition(it, position) }
        }
        is GeometryCollection -> geometry.geometries.any { containsPosition(it, position) }
        else -> false
    }
}

fun readIntLe(offset: Int, bytes: ByteArray): Int {
    // Little-endian: bytes 01 00 00 00 give 1, and FF FF FF FF give -1. Masking with 0xff stops
    // sign extension, and offset..offset+3 must be in range.
    return bytes[offset].toInt() and 0xff or
            (bytes[offset + 1].toInt() and 0xff shl 8) or
            (bytes[offset + 2].toInt() and 0xff shl 16) or
            (bytes[offset + 3].toInt() and 0xff shl 24)
}

fun readShortLe(offset: Int, bytes: ByteArray): Short {
    // toShort keeps the low 16 bits, so FF FF gives -1.
    return (bytes[offset].toInt() and 0xff or
            (bytes[offset + 1].toInt() and 0xff shl 8)
            ).toShort()
}

fun toHexString(bytes: ByteArray): String {
    val hexChars = "0123456789ABCDEF"
    val result = StringBuilder(2 * bytes.size)

    for (byte in bytes) {
        // Masking maps a negative byte to 0..255, so both nibble indexes stay within 0..15. 0xAB
        // becomes "AB", and an empty array gives "".
        val unsigned = byte.toInt() and 0xFF
        result.append(hexChars[unsigned shr 4])
        result.append(hexChars[unsigned and 0x0F])
    }

    return result.toString()
}

/** The corner of the lowest values of each axis. */
fun Bounds.minCorner(): LngLat = LngLat(values.copyOfRange(0, values.size / 2))

/** The corner of the highest values of each axis. */
fun Bounds.maxCorner(): LngLat = LngLat(values.copyOfRange(values.size / 2, values.size))

@JvmName("geometryContainsPosition")
fun Geometry.containsPosition(position: LngLat): Boolean = containsPosition(this, position)

fun Geometry.distanceToGeometry(position: LngLat): Double = DistanceUtils.distanceToGeometry(this, position)
