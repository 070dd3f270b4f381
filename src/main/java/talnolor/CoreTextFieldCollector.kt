package talnolor

/**
 * Collects the flag held by [isFocused] and, on each change, either starts the session
 * with [o93.f] or ends it with [o93.e]. The session is always ended once collecting stops.
 */
suspend fun CoreTextFieldCollector(
    focusState: ps9,
    isFocused: okb<Boolean>,
    textFieldState: glg,
    textLayoutState: dkg,
    textInputSession: qr8,
) {
    // Runs on cancellation or failure too, so a started session never outlives this collector.
    try {
        oif.k { isFocused.value }.collect { isFocused ->
            if (isFocused && focusState.b()) {
                val config = textLayoutState.j()
                o93.f(
                    textFieldState,
                    focusState,
                    config,
                    textInputSession,
                    textLayoutState.b_3,
                )
            } else {
                o93.e(focusState)
            }
        }
    } finally {
        o93.e(focusState)
    }
}
