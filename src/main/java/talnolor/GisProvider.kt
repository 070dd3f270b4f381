package talnolor

/** The GIS data of the location tracking (stop and link areas); the notification rules of a configuration are built with it. */
class GisProvider
