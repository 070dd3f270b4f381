/*
 * Plans check-out reminder alerts when a location event starts, resumes or finds a stop, and on
 * other events hands back the alert that has come due. evaluate both fills and reads schedule, and
 * create answers reminder action steps, with step 0 clearing schedule. Each entry in durations
 * becomes one alert, timed in minutes from the event that built the schedule.
 */
package talnolor

class CheckOutNotifications(i: Int) : NotificationSpec {

    /**
     * Minutes after the triggering event, so 20 and 25 give alerts at now plus 1200 and 1500
     * seconds.
     */
    val durations = listOf(20, 25)
    var schedule: List<PendingStopAlert> = emptyList()

    /**
     * Only RemindToCheckOut gets a result. Step 0 empties schedule, so evaluate finds nothing due
     * afterwards. Step 1 returns a CheckOutStarted result that replaces the group. Any other step
     * returns null.
     */
    override fun create(notificationCode: NotificationCode, i: Int): NotificationSpec.NotificationResult? {
        return if (notificationCode != NotificationCode.RemindToCheckOut) {
            null
        } else {
            Notification.Action.continueAction()
            if (i == 0) {
                schedule = emptyList()
                NotificationSpec.NotificationResult(
                    null,
                    CheckOutPayload.CheckOutType.AssistRemindToCheckOut,
                    null,
                    null,
                    true,
                    true
                )
            } else {
                Notification.Action.checkOutAction()
                if (i == 1) {
                    NotificationSpec.NotificationResult(
                        Notification.create(
                            NotificationCode.CheckOutStarted,
                            true
                        ),
                        CheckOutPayload.CheckOutType.AssistRemindToCheckOut,
                        replaceGroup = true
                    )
                } else {
                    null
                }
            }
        }
    }

    override fun evaluate(now: DateTimeValue, e: LocationEvent?): NotificationSpec.NotificationResult? {
        var result: NotificationSpec.NotificationResult? = null
        val type: LocationEvent.EventType? = e?.type
        val eventKind: Int =
            when (type) {
                LocationEvent.EventType.StopFound -> 1
                LocationEvent.EventType.Start -> 2
                LocationEvent.EventType.Resume -> 3
                null -> -1
                else -> 0
            }
        // Any other event type, or a null event, only checks for a due alert and leaves schedule
        // as it is.
        if (eventKind != 1 && eventKind != 2 && eventKind != 3) {
            // Alerts are ordered from the latest to the earliest time
            if (!schedule.isEmpty() && schedule.last().time.compareTo(now) <= 0) {
                // Scanning starts at the latest alert. The first due alert is returned, and it and
                // every later entry (the earlier-timed alerts) are marked muted.
                for (index in schedule.indices) {
                    if (schedule.get(index).isDue(now)) {
                        result = schedule.get(index).result
                        for (j in index until schedule.size) {
                            schedule.get(j).muted = true
                        }
                        return result
                    }
                }
            }
            return result
        }
        if (durations.isEmpty()) {
            schedule = emptyList()
            return null
        }
        // Sorting longest first puts the latest alert at index 0, which becomes CheckOutStarted
        // with isFirst set. For example, 20 and 25 give a 25-minute CheckOutStarted alert and a
        // 20-minute RemindToCheckOut alert, both with maxDuration 25.
        val sortedDescending: List<Int> =
            durations.sortedDescending()
        val maxDuration = sortedDescending.first()
        var index = 0
        val alerts: MutableList<PendingStopAlert> = ArrayList<PendingStopAlert>(sortedDescending.size)
        for (minutes in sortedDescending) {
            val time = now.plusSeconds(minutes * 60)
            val code = if (index == 0) NotificationCode.CheckOutStarted else NotificationCode.RemindToCheckOut
            val isFirst = index == 0
            val notification = Notification.create(
                code,
                isFirst,
                maxDuration = maxDuration,
                currentDuration = minutes
            )
            val checkOutType = CheckOutPayload.CheckOutType.AssistRemindToCheckOut
            val alert = NotificationSpec.NotificationResult(notification, checkOutType)
            alerts.add(PendingStopAlert(time, alert))
            index++
        }
        schedule = alerts
        // The new list replaces any earlier schedule, and nothing is reported straight away.
        return null
    }
}
