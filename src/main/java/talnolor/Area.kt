/*
 * Holds one named area with its level, elevation, geometry and bounding box.
 */
package talnolor

data class Area(
    val id: String,
    val name: String,
    val level: Short,
    val elevation: Short,
    val geometry: DistanceShape,
    val boundingBox: BoundingBox,
)
