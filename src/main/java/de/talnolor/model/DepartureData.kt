package de.talnolor.model

/** A departure the user picked on a board. */
class DepartureData
