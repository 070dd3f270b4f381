package talnolor

/**
 * Retrieves ticket details from the api via [CheckInController].
 *
 * Fetches ticket details based on the [ticketId] and [token].
 * If the request is successful, the mapped [TicketDomainModel] is passed to the callback.
 * If the request failed, the [Error] is passed to the callback.
 */
internal class TicketDetailsFetchJob(
    private val controller: CheckInController,
    private val ticketId: Long,
    private val token: String,
    private val callback: TicketDetailsCallback
) {

    suspend fun run() {
        val result = controller.api.fetchTicketDetails(
            ticketId = TicketId(ticketId),
            token = token
        )

        // Every failure must be an ErrorException; any other exception makes this cast throw.
        val error = if (result.isFailure) (result.exceptionOrNull() as ErrorException).error else null
        val response = result.getOrNull()
        // Null on failure and also when a successful response has no ticket, so both callback
        // arguments can be null.
        val value = response?.ticket?.let { TicketDomainModel.fromResponse(response = it) }

        callback(value, error)
    }
}
