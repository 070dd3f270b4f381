package talnolor

/**
 * No message is set; the failure is carried only by reason.
 */
class IllegalStateWithReason(val reason: FailureReason) : IllegalStateException()
