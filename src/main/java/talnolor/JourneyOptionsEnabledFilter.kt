package talnolor

private fun journeyOptionsEnabled(
    state: JourneyStatus,
    mode: CheckInState,
    selection: JourneySelection
): Boolean {
    // Same status rule as crossBorderSwitchEnabled.
    val base = state.statusType() != JourneyStatusType.CHECKIN &&
        state.statusType() != JourneyStatusType.CHECKOUT &&
        state.availableTypes().none { it == JourneyStatusType.CHECKOUT }
    val stateMatches = mode == CheckInState.CheckInStateIdle
    // Only Selected(true) disables; any other selection leaves the options enabled.
    val selectionOk = selection != JourneySelection.Selected(true)
    return base && stateMatches && selectionOk
}
