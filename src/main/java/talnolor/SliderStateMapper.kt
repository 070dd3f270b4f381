package talnolor

private fun sliderState(state: JourneyStatus, mode: CheckInState): DashboardUiState {
    // A non-idle check-in mode allows check-in swiping and shows the slider, whatever the journey
    // status.
    return DashboardUiState(
        canSwipeCheckIn = JourneyStatusType.CHECKOUT in state.availableTypes() ||
            state.statusType() == JourneyStatusType.CHECKIN ||
            CheckInState.CheckInStateIdle != mode,
        canSwipeCheckOut = JourneyStatusType.CHECKIN in state.availableTypes() ||
            JourneyStatusType.CHECKOUT in state.availableTypes() ||
            state.statusType() == JourneyStatusType.CHECKIN ||
            state.statusType() == JourneyStatusType.CHECKOUT,
        sliderVisible = state is UnavailableStatus || CheckInState.CheckInStateIdle != mode
    )
}
