package talnolor

/** A geographical area, given as bounding box. */
data class LocationGeoPosSearchAreaBoundingBox (
    /** Lower left corner of the bounding box. */
    val boundingBoxLL: UsageLocation,
    /** Upper right corner of the bounding box. */
    val boundingBoxUR: UsageLocation
) : LocationOption
