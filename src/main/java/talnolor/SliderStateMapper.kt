/*
 * Derives slider flags: check-in swiping when CHECKOUT is allowed, status is CHECKIN or mode isn't
 * Idle; check-out swiping when either action is allowed or current; visible for UnavailableStatus
 * or non-Idle mode.
 */
package talnolor

private fun sliderState(state: CheckoutStatus, mode: DashboardViewModel.CheckInState): DashboardUiState {
    return DashboardUiState(
        canSwipeCheckIn = JourneyStatusType.CHECKOUT in state.allowedActions ||
            state.status == JourneyStatusType.CHECKIN ||
            DashboardViewModel.CheckInState.Idle != mode,
        canSwipeCheckOut = JourneyStatusType.CHECKIN in state.allowedActions ||
            JourneyStatusType.CHECKOUT in state.allowedActions ||
            state.status == JourneyStatusType.CHECKIN ||
            state.status == JourneyStatusType.CHECKOUT,
        sliderVisible = state is UnavailableStatus || DashboardViewModel.CheckInState.Idle != mode
    )
}
