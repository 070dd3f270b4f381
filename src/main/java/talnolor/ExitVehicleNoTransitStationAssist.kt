/*
 * Turns the user's answer to the exit-between-stations suggestion into a NotificationResult. A
 * check-out action yields a forced check-out-started notification, a continue action sets
 * activate, and every handled answer sets remove. getDefaultAction re-issues the suggestion
 * itself.
 */
package talnolor

import talnolor.NotificationSpec.NotificationResult

/**
 * Handles the user intent to exit the vehicle between stop stations.
 */
internal class ExitVehicleNoTransitStationAssist : NotificationHandler() {

    override fun create(
        notificationCode: NotificationCode,
        selectedAction: Int
    ): NotificationResult? {
        // Null signals that this handler does not cover the code.
        if (notificationCode != NotificationCode.ExitVehicleNoTransitStationSuggestion) {
            return null
        }

        // Every action other than check-out, including continue, yields no notification.
        val notification = if (selectedAction == Notification.Action.checkOutAction().code) {
            Notification.create(
                code = NotificationCode.CheckOutStarted,
                isForcedCheckOut = true,
            )
        } else null

        return NotificationResult(
            notification,
            CheckOutPayload.CheckOutType.AssistExitVehicleNoTransitStation,
            activate = selectedAction == Notification.Action.continueAction().code,
            remove = true
        )
    }

    override fun getDefaultAction(): NotificationResult {
        return NotificationResult(
            Notification.create(
                NotificationCode.ExitVehicleNoTransitStationSuggestion,
                false,
            ),
            CheckOutPayload.CheckOutType.AssistExitVehicleNoTransitStation,
        )
    }
}
