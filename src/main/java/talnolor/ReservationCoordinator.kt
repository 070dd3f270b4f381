/*
 * Runs a user-token check and a cancellation check as two state flows on computeContext, each
 * created with StartPolicy.Lazily from a task that receives this coordinator. cancelIfTokenValid
 * awaits the token result first and waits on the cancellation only when that result is true.
 * awaitCancellation waits on the cancellation directly and returns its result.
 */
package talnolor

class ReservationCoordinator(
    scope: CoroutineScope2,
    private val controller: ControllerSource<ResultSink>,
    private val preferences: KeyValueStore<StoredPreferences>,
    private val belteriaCiBoDelegateService: BelteriaCheckInCallbacks,
    private val reservationCancellation: ReservationCancellation,
    private val stateService: StateService,
    private val userTokenService: UserTokenService,
    private val ticketService: BelteriaCiBoTicketService,
    private val computeContext: ComputeContext,
    private val authService: AuthService
) {

    private val userTokenCheck = scope.withContext(computeContext)
        .createStateFlow(StartPolicy.Lazily, UserTokenCheckTask(this, null))

    private val cancellationCheck = scope.withContext(computeContext)
        .createStateFlow(StartPolicy.Lazily, BelteriaControllerInitializer(this, null))

    suspend fun cancelIfTokenValid() {
        if (userTokenCheck.await()) {
            cancellationCheck.await()
        }
    }

    suspend fun awaitCancellation(): Boolean =
        cancellationCheck.await()
}
