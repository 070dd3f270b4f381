package talnolor

// The departures that a DepartureDataSource loads: only passed along.

/** What a departure's details are asked for by. */
class DepartureQuery

/** A departure of a DepartureDataSource's list. */
class Departure
