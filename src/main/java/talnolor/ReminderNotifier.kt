/*
 * Decides when a RemindToCheckOut notification is due and what a reaction to it produces. The
 * constructor schedules a reminder 30 minutes after the given time. evaluate feeds each location
 * event into shared state (current stop, suppression flag, a short event history); once the
 * reminder is due and not suppressed, it estimates speed from that history. At or above
 * minSpeedKmh, the reminder moves another 30 minutes out; below it, the reminder's result is
 * returned. create turns the reaction to that notification into a follow-up result.
 */
package talnolor

import talnolor.NotificationSpec.NotificationResult

public class ReminderNotifier(
    now: DateTimeValue,
    private val minSpeedKmh: Double,
) : NotificationSpec {
    /**
     * Set at construction, on StopFound and whenever speed reaches the threshold; it is not reset
     * after its result is returned, so later calls while it is due keep returning it.
     */
    private var reminder: PendingStopAlert = createReminder(now)
    private var suppressed: Boolean = false
    /**
     * Holds at most six LocationUpdate events, oldest first.
     */
    private val recentEvents = ArrayList<LocationEvent>()
    private var currentPosition: Stop? = null

    override fun evaluate(now: DateTimeValue, e: LocationEvent?): NotificationResult? {
        if (e != null) {
            when (e.type) {
                LocationEvent.EventType.Start -> {
                    // Only the first stop is used; a missing or empty stop list sets the position
                    // to null.
                    currentPosition = e.stops?.firstOrNull()?.let { StopMapper.toStop(it) }
                }
                LocationEvent.EventType.StopFound -> {
                    currentPosition = e.stops?.firstOrNull()?.let { StopMapper.toStop(it) }
                    // A found stop also restarts the 30-minute countdown.
                    reminder = createReminder(now)
                }
                LocationEvent.EventType.RouteUpdate -> {
                    // A null checkedOut counts as false and lifts the suppression.
                    suppressed = e.checkedOut == true
                }
                LocationEvent.EventType.LocationUpdate -> {
                    // With six events stored, the oldest is dropped before adding, so the size
                    // stays at six.
                    if (recentEvents.size > 5) {
                        recentEvents.removeAt(0)
                    }
                    recentEvents.add(e)
                }
                else -> {
                }
            }
        }
        if (!suppressed && reminder.isDue(now)) {
            val recent = recentEvents.toList()
            val speed = if (recent.isEmpty()) {
                0.0
            } else {
                // The newest event's own speed wins when it is positive, so 5 m/s gives 18 km/h;
                // otherwise speed is derived from positions.
                val lastEvent = recent.lastOrNull()
                val lastSpeed = lastEvent?.location?.speed
                // 3.6 converts m/s to km/h
                if (lastSpeed != null && lastSpeed > 0.0) {
                    lastSpeed * 3.6
                } else {
                    if (recentEvents.size == 1) {
                        0.0
                    } else {
                        var pairCount = 0
                        var speedSums = 0.0
                        var speedKmh = 0.0
                        var i = 0
                        // Averages over consecutive events; stays 0.0 if an event has no coordinate
                        while (true) {
                            if (i + 1 >= recent.size) {
                                // Reached only after every pair is visited; pairs within the same
                                // second are not counted. Example: 100 m in 10 s and 200 m in 10 s
                                // average 15 m/s, which is 54 km/h.
                                val avgSpeedMps = if (pairCount > 0) speedSums / pairCount else 0.0
                                speedKmh = avgSpeedMps * 3.6
                                break
                            }
                            val firstEventInList = recent[i]
                            val secondEventInList = recent[i + 1]
                            val firstEventLocation = firstEventInList.location ?: break
                            val firstEventLatLon = firstEventLocation.coordinate ?: break
                            val secondEventLocation = secondEventInList.location ?: break
                            val secondEventLatLon = secondEventLocation.coordinate ?: break
                            val distance = firstEventLatLon.distanceTo(secondEventLatLon)
                            val seconds = secondEventInList.time.secondsSince(firstEventInList.time).toDouble()
                            if (seconds != 0.0) {
                                val speedMps = distance / seconds
                                speedSums += speedMps
                                pairCount++
                            }
                            i++
                        }
                        speedKmh
                    }
                }
            }
            // Example: with minSpeedKmh 10, a speed of 54 reschedules silently, while a speed of 5
            // returns the reminder result.
            if (speed >= minSpeedKmh) {
                reminder = createReminder(now)
                return null
            } else {
                return reminder.result
            }
        } else {
            return null
        }
    }

    /**
     * The due time is 1800 seconds after the given time, and the result carries a non-forced
     * reminder notification.
     */
    private fun createReminder(time: DateTimeValue): PendingStopAlert {
        return PendingStopAlert(
            time = time.plusSeconds(seconds = 30 * 60),
            result = NotificationResult(
                notification = Notification.create(code = NotificationCode.RemindToCheckOut, isForcedCheckOut = false),
                checkOutType = CheckOutPayload.CheckOutType.AssistRemindToCheckOut,
            ),
        )
    }

    /**
     * Answers only the reminder code. Reaction 1 builds a forced CheckOutStarted notification at
     * the last known stop, reaction 0 sets activate without a notification, and any other reaction
     * yields neither; every answered case sets remove.
     */
    override fun create(code: NotificationCode, reaction: Int): NotificationResult? {
        return if (code != NotificationCode.RemindToCheckOut) {
            null
        } else {
            Notification.Action.checkOutAction()
            val notification = if (reaction == 1) {
                Notification.create(
                    code = NotificationCode.CheckOutStarted,
                    isForcedCheckOut = true,
                    stop = currentPosition,
                )
            } else {
                null
            }
            Notification.Action.continueAction()
            NotificationResult(
                notification = notification,
                checkOutType = CheckOutPayload.CheckOutType.AssistRemindToCheckOut,
                activate = reaction == 0,
                remove = true,
            )
        }
    }
}
