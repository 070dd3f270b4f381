/*
 * Checkout status while checked in: it has no status type, and checkout is its only allowed
 * action.
 */
package talnolor

data class CheckedIn(
    override val extras: List<JourneyEvent> = emptyList()
) : CheckoutStatus {
    override val isCheckedIn: Boolean = true
    override val status: JourneyStatusType? = null
    override val allowedActions: Set<JourneyStatusType> = setOf(JourneyStatusType.CHECKOUT)
}
