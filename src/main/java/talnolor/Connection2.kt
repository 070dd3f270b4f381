package talnolor

/** A connection (trip) found by a connection search. */
class Connection2(
    /** The server's reference to this connection, with which a search can be made around it. */
    val referenceData: String?,
)
