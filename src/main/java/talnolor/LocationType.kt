package talnolor

/** What a map flyout is about: a location. */
enum class LocationType { LOCATION }
