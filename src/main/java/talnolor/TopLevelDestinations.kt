package talnolor

/**
 * The destinations of MobilityActivity that show no up button. None: every screen of the library
 * offers the way back, from its start screen to the app.
 */
val TopLevelDestinations: Set<Int> = emptySet()
