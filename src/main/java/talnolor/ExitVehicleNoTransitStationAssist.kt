package talnolor

/**
 * Handles the user intent to exit the vehicle between stop stations.
 */
internal class ExitVehicleNoTransitStationAssist : NotificationHandler() {

    override fun buildNotificationAction(
        notificationCode: NotificationCode,
        selectedAction: Int
    ): NotificationResult? {
        // Returns null for any other code.
        if (notificationCode != NotificationCode.ExitVehicleNoTransitStationSuggestion) {
            return null
        }

        // Only the check-out action creates a notification, already marked viewed. Other actions
        // give a null notification, but the status bar is still reset.
        val notification = if (selectedAction == Notification.Action.ActionFactory.checkOutAction()) {
            Notification.create(
                notificationCode = NotificationCode.CheckOutStarted,
                isViewed = true,
            )
        } else null

        return NotificationResult(
            notification,
            CheckOutType.AssistExitVehicleNoTransitStation,
            continueLater = selectedAction == Notification.Action.ActionFactory.continueAction(),
            resetStatusBar = true
        )
    }

    /**
     * Raises the suggestion again, not yet viewed.
     */
    override fun getDefaultAction(): NotificationResult {
        return NotificationResult(
            Notification.create(
                NotificationCode.ExitVehicleNoTransitStationSuggestion,
                false,
            ),
            CheckOutType.AssistExitVehicleNoTransitStation,
        )
    }
}
