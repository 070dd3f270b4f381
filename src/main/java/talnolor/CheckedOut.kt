/*
 * Checked-out journey state: it has no current status, is disabled, and allows only logout and
 * check-in.
 */
package talnolor

data class CheckedOut(
    override val extras: List<JourneyEvent> = emptyList()
) : CheckoutStatus {
    override val allowedActions: Set<JourneyStatusType> = setOf(JourneyStatusType.LOGOUT, JourneyStatusType.CHECKIN)

    override val status: JourneyStatusType? get() = null

    override val isEnabled: Boolean get() = false
}
