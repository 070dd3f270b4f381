package talnolor

/**
 * A trip that a check-in opened: its id, the stop it was checked in at and, once the trip has been
 * checked out and fetched, its ticket details.
 */
class Trip(val tripId: String, val checkInStop: Stop?, var details: TicketDomainModel? = null) {
    /** The stop the traveller is known to be at: the check-in stop. */
    fun currentStop(): Stop? = checkInStop
}
