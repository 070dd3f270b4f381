package talnolor

/**
 * A connection found by a trip search. Durations are in seconds. As the result of a search in
 * the connection repository it holds the [connections] found and the request that they answer,
 * [originalQuery].
 */
class Connection2(
    private val duration: Int? = null,
    private val realtimeDuration: Int? = null,
    private val timeFormatDetails: TimeFormatDetails? = null,
    /** The server's reference to this connection, with which a search can be made around it. */
    val referenceData: String? = null,
    val connections: List<Connection> = emptyList(),
    val originalQuery: RequestParams? = null,
    /** The sections, as the details' map shows them ([ConnectionMapUpdateCoroutine]). */
    val sections: List<ConnectionSection> = emptyList(),
) {
    fun copy(sections: List<ConnectionSection> = this.sections) =
        Connection2(duration, realtimeDuration, timeFormatDetails, referenceData, connections, originalQuery, sections)

    /** The planned duration, or null when it is not known. */
    fun getDuration(): Int? = duration

    /** The duration by realtime data, or null when there is none. */
    fun getRealtimeDuration(): Int? = realtimeDuration

    /** How the duration is to be shown (colours, strikeout), or null for the plain form. */
    fun getTimeFormatDetails(): TimeFormatDetails? = timeFormatDetails
}
