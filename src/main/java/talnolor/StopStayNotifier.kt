/*
 * Drives stop-stay alerts for check-out. When a stop is found or tracking starts or resumes,
 * evaluate schedules one alert per configured duration. It clears them when the stop is lost, and
 * on other events returns the first due alert while muting it and those after it in the list.
 * create turns the three stop-stay notification codes into a result whose form depends on the
 * product category. The pending alert list is the state carried between calls, so evaluate must
 * see a scheduling event before later events can fire anything.
 */
package talnolor

import talnolor.CheckOutPayload.CheckOutType.BeOutMaxStopStayPeriod

class StopStayNotifier(productCategory: Int) : NotificationSpec {

    val durations = listOf(30, 40, 50, 60) // minutes
    var pendingAlerts: List<PendingStopAlert> = listOf()

    override fun create(
        notificationCode: NotificationCode,
        productCategory: Int
    ): NotificationSpec.NotificationResult? {

        val relevantStopStayNotificationCodes = listOf(
                NotificationCode.MaxStopStayDurationExceeded,
                NotificationCode.MaxStopStayDurationExceededWarning,
                NotificationCode.MaxStopStayDurationExceededLastWarning
        )

        if(notificationCode in relevantStopStayNotificationCodes) {
            val continueAction = Notification.Action.continueAction()
            // Category 0 gets no notification of its own, only a check-out result that offers
            // suggested journey selection.
            if (productCategory == 0) {
                return NotificationSpec.NotificationResult(
                        notification = null,
                        checkOutType = BeOutMaxStopStayPeriod,
                        showSuggestedJourneySelection = true,
                        canBeMuted = true
                )
            }
            val checkOutAction = Notification.Action.checkOutAction()
            // Category 1 gets a forced check-out-started notification; any other category or code
            // ends in null.
            if (productCategory == 1) {
                return NotificationSpec.NotificationResult(
                        notification = Notification.create(
                                code = NotificationCode.CheckOutStarted,
                                isForcedCheckOut = true
                        ),
                        checkOutType = BeOutMaxStopStayPeriod,
                        canBeMuted = true
                )
            }
        }
        return null
    }

    override fun evaluate(
        now: DateTimeValue,
        locationEvent: LocationEvent?
    ): NotificationSpec.NotificationResult? {
        when (locationEvent?.type) {
            LocationEvent.EventType.StopFound, LocationEvent.EventType.Start, LocationEvent.EventType.Resume -> {
                // With durations 30, 40, 50 and 60, the list becomes 60 (exceeded, forced
                // check-out), 50 (last warning), then 40 and 30 (warnings), each reporting 60 as
                // the maximum.
                pendingAlerts = if (durations.isNotEmpty()) {
                    // longest duration first, so index 0 is the final alert
                    val sortedDurations = durations.sortedDescending()
                    val maxStayDuration = sortedDurations.first()
                    sortedDurations.mapIndexed { index, duration ->
                        val pendingExecTime = now.plusSeconds(duration * 60)
                        PendingStopAlert(time = pendingExecTime,
                                result = NotificationSpec.NotificationResult(
                                        Notification.create(
                                                    code = when (index) {
                                                        0 -> NotificationCode.MaxStopStayDurationExceeded
                                                        1 -> NotificationCode.MaxStopStayDurationExceededLastWarning
                                                        else -> NotificationCode.MaxStopStayDurationExceededWarning
                                                    },
                                                    isForcedCheckOut = index == 0,
                                                    maxDuration = maxStayDuration,
                                                    currentDuration = duration
                                            ),
                                        BeOutMaxStopStayPeriod))
                    }
                } else emptyList()
            }
            LocationEvent.EventType.StopLost -> {
                pendingAlerts = emptyList()
                return null
            }
            else -> {
                // The last entry holds the shortest duration and so the earliest time; until that
                // time has passed, nothing can be due.
                if (pendingAlerts.isNotEmpty() && pendingAlerts.last().time.compareTo(now) <= 0) {
                    pendingAlerts.forEachIndexed { index, stopAlertWithPendingDate ->
                        if (stopAlertWithPendingDate.isDue(now)) {
                            // Marks the returned alert and every later, earlier-scheduled entry as
                            // muted.
                            for (next in index until pendingAlerts.size) {
                                pendingAlerts[next].muted = true
                            }
                            return stopAlertWithPendingDate.result
                        }
                    }
                }
            }
        }
        // Scheduling events also end here, so they never fire an alert themselves.
        return null
    }
}
