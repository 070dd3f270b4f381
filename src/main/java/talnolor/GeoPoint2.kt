package talnolor

/**
 * A location the user can search from, to or via.
 */
open class GeoPoint2(val name: String)
