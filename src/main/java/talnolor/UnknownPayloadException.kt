package talnolor

/** Thrown for a GeoJSON payload of a type the geo functions don't handle. */
class UnknownPayloadException : IllegalArgumentException("Unknown GeoJSON payload")
