/*
 * Sends the check-in confirmation. Only when it was confirmed does it build an authenticated
 * request builder and run a follow-up check-in coroutine for the same items, config and ticket
 * code inside a coroutine scope.
 */
package talnolor

import java.util.concurrent.CancellationException

class ConfirmCheckInCoroutine(
    private val useCase: BelteriaCheckInUseCase,
    private val ticketCode: String,
    private val confirmed: Boolean,
    private val request: CheckInRequest.Details,
    private val items: List<CheckInItem>,
    private val config: CheckInConfig,
) {

    suspend fun confirmCheckIn() {
        useCase.checkInApi.confirmCheckIn(ticketCode, confirmed, request, items)
        // A declined confirmation ends as a cancellation after the API call, so the follow-up
        // check-in never starts.
        if (!confirmed) throw CancellationException()
        val authenticatedProtobufRequestBuilder = useCase.requestBuilderProvider.build()
        ScopeUtils.coroutineScope(
            BelteriaCheckInCoroutine(
                items,
                config,
                authenticatedProtobufRequestBuilder,
                useCase,
                ticketCode,
                null,
            )
        )
    }
}
