/*
 * Enables the cross-border switch only when status is neither CHECKIN nor CHECKOUT, CHECKOUT isn't
 * allowed, and mode is Idle.
 */
package talnolor

private fun crossBorderSwitchEnabled(state: CheckoutStatus, mode: DashboardViewModel.CheckInState): Boolean {
    val base = state.status != JourneyStatusType.CHECKIN &&
        state.status != JourneyStatusType.CHECKOUT &&
        state.allowedActions.none { it == JourneyStatusType.CHECKOUT }
    return base && mode == DashboardViewModel.CheckInState.Idle
}
