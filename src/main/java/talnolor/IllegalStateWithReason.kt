package talnolor

/**
 * No message is set; the failure is carried only by reason.
 */
class IllegalStateWithReason(val reason: FailureReason) : IllegalStateException() {
    /** Why logout is refused: a journey is active, or a check-in or check-out is under way. */
    enum class Reason { JOURNEY_ACTIVE, REQUEST_ACTIVE }
}

typealias FailureReason = IllegalStateWithReason.Reason
