package talnolor

/** Locations in the encoded request params are written by their name. */
object LocationStrings {
    /** Null or an empty string give null. */
    fun parse(s: String?): GeoPoint2? = if (s.isNullOrEmpty()) null else GeoPoint2(s)
}
