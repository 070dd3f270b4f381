package talnolor

/**
 * Checked-in state offers exactly one option, checkout, and reports no status.
 */
data class CheckedIn(
    override val extras: List<JourneyEvent> = emptyList()
) : CheckInState {
    override val isCheckedIn: Boolean = true
    override val status: JourneyStatusType? = null
    override val options: Set<JourneyStatusType> = setOf(JourneyStatusType.CHECKOUT)
}
