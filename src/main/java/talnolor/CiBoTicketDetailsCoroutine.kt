/*
 * Fetches details for one ticket id using the request token. On failure, the callback receives
 * null details plus the error carried by the ErrorException. On success, it receives the details
 * and a null error.
 */
package talnolor

class CiBoTicketDetailsCoroutine(
    private val timeoutTicketId: Long,
    private val client: CheckInController,
    private val requestToken: String,
    private val callback: TicketDetailsCallback,
) {

    suspend operator fun invoke() {
        val res = client.api.fetchTicketDetails(TicketDetailsPayload(timeoutTicketId), requestToken)
        val error = if (res.isFailure) (res.exceptionOrNull() as ErrorException).error else null
        val details = if (res.isFailure) null else res.getOrNull()?.details
        callback.invoke(details, error)
    }
}
