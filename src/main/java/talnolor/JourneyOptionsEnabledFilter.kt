/*
 * Enables journey options only when status is neither CHECKIN nor CHECKOUT, CHECKOUT isn't
 * allowed, mode is Idle, and the selection differs from Selected(true).
 */
package talnolor

private fun journeyOptionsEnabled(
    state: CheckoutStatus,
    mode: DashboardViewModel.CheckInState,
    selection: JourneySelection
): Boolean {
    val base = state.status != JourneyStatusType.CHECKIN &&
        state.status != JourneyStatusType.CHECKOUT &&
        state.allowedActions.none { it == JourneyStatusType.CHECKOUT }
    val stateMatches = mode == DashboardViewModel.CheckInState.Idle
    val selectionOk = selection != JourneySelection.Selected(true)
    return base && stateMatches && selectionOk
}
