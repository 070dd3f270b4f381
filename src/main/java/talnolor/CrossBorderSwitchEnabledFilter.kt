package talnolor

private fun crossBorderSwitchEnabled(state: JourneyStatus, mode: CheckInState): Boolean {
    // Disabled while checked in or out, or while checkout is offered.
    val base = state.statusType() != JourneyStatusType.CHECKIN &&
        state.statusType() != JourneyStatusType.CHECKOUT &&
        state.availableTypes().none { it == JourneyStatusType.CHECKOUT }
    return base && mode == CheckInState.CheckInStateIdle
}
