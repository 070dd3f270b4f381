package talnolor

/**
 * Result of checking the user's request input before it is sent.
 */
enum class TalnolorError {
    NO_ERROR,
    CANCELLED,
    NO_INPUT,
    MISSING_ORIGIN,
    MISSING_DESTINATION,
    MISSING_STATION,
    MISSING_ORIGIN_DESTINATION,
    EQUALS,
    EQUALS_SAME_STATION_TABLE_ALL,
    MODE_INCOPATIBLE,
    NAMED_LOCATION_UNKNOWN,
}
