package de.talnolor.trm

/** The role of a location in a tracked screen request. */
enum class TrmLocationType { DEPARTURE, POLYGON }
