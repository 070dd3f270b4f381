/*
 * Decides when someone who lost their stop has stopped using public transport. evaluate first
 * folds an optional location event into the state: a lost stop starts tracking, location updates
 * add speed samples, vehicle updates replace the nearby list and a found stop resets everything.
 * It then checks pending alerts. After at least 60 seconds with no vehicles and a low average
 * speed, it returns a warning and schedules a stopped alert two minutes later and a second warning
 * ten minutes later. create turns a position on either stopped notification into a check-out
 * result.
 */
package talnolor

import kotlin.math.abs

class PublicTransportCheckOutTracker : NotificationSpec {
    /** Stop notification that is emitted once it is due */
    var pendingStopAlert: PendingStopAlert? = null
    /** Warning notification that is emitted once it is due */
    var pendingWarning: PendingStopAlert? = null
    /** Last received location event, used to calculate the movement speed */
    var lastLocationUpdate: LocationEvent? = null
    /** The stop of the last stop-lost event */
    var lastStopLost: Stop? = null
    /**
     * Set only by a stop-lost event and cleared by reset. Speed samples are taken, and the stopped
     * check runs, only while it is true.
     */
    var hasStopped = false
    var accumulatedSpeed = 0.0
    var speedSampleCount = 0
    var vehicleList: List<LocationEvent.Vehicle> = emptyList()
    var stoppedSince = nowDateTime()

    override fun create(notificationCode: NotificationCode, checkInPos: Int): NotificationSpec.NotificationResult? {
        if (notificationCode != NotificationCode.StoppedUsingPublicTransportBeOut && notificationCode != NotificationCode.StoppedUsingPublicTransportWarning) return null

        Notification.Action.continueAction()
        // Position 0 clears all tracking and pending alerts and returns a result with no
        // notification.
        if (checkInPos == 0) {
            reset()
            return NotificationSpec.NotificationResult(
                null,
                CheckOutPayload.CheckOutType.BeOutStoppedUsingPublicTransport,
                null,
                null,
                true,
                true
            )
        }

        Notification.Action.checkOutAction()
        // Position 1 drops only the pending stop alert. A pending warning can still fire later and
        // then schedule a new stop alert two minutes on.
        if (checkInPos == 1) {
            pendingStopAlert = null

            val notification =
                Notification.create(NotificationCode.CheckOutStarted, isForcedCheckOut = true)

            return NotificationSpec.NotificationResult(
                notification = notification,
                checkOutType = CheckOutPayload.CheckOutType.BeOutStoppedUsingPublicTransport,
                replaceGroup = true
            )
        }

        return null
    }

    override fun evaluate(
        now: DateTimeValue,
        event: LocationEvent?
    ): NotificationSpec.NotificationResult? {

        if (event != null) {
            when (event.type) {
                LocationEvent.EventType.LocationUpdate -> {
                    val lastLocation = lastLocationUpdate
                    val newLocation = event.location
                    if (newLocation != null && hasStopped) {
                        // A fix with accuracy above 300 resets tracking; a missing accuracy counts
                        // as 0 and is accepted.
                        if ((newLocation.accuracy ?: 0) > 300) {
                            reset()
                        } else {
                            // A positive reported speed takes priority over the distance-based
                            // estimate, even when it is at or below 0.27 and is therefore dropped.
                            if (newLocation.speed != null && newLocation.speed!! > 0) {
                                if (newLocation.speed!! > 0.27) {
                                    accumulatedSpeed += newLocation.speed!!
                                    speedSampleCount++
                                }
                            } else if (lastLocation != null && now.secondsSince(lastLocation.time) != 0L) {
                                val coordinate = newLocation.coordinate
                                val lastCoordinate = lastLocation.location?.coordinate
                                if (coordinate != null && lastCoordinate != null) {
                                    val speed = coordinate
                                        .distanceTo(lastCoordinate)
                                        .toDouble() /
                                            abs(now.secondsSince(lastLocation.time))
                                    if (speed > 0.27) {
                                        accumulatedSpeed += speed
                                        speedSampleCount++
                                    }
                                }
                            }
                        }
                    }
                    // Stored even when not tracking, so the first sample after a lost stop can use
                    // it.
                    lastLocationUpdate = event
                }

                LocationEvent.EventType.VehicleUpdate -> {
                    vehicleList = event.vehicles ?: emptyList()
                }

                LocationEvent.EventType.StopFound -> {
                    reset()
                }

                LocationEvent.EventType.StopLost -> {
                    // A repeated lost stop restarts the 60-second wait but keeps the speed samples
                    // collected so far.
                    lastStopLost = event.stops?.firstOrNull()?.let { StopMapper.toStop(it) }
                    stoppedSince = now
                    hasStopped = true
                }

                else -> {}
            }
        }
        // Alerts are checked even when no event is given, so a call with null fires them once due.
        // A stop alert that is not yet due suppresses the rest of the checks.
        val stopAlert = pendingStopAlert
        if (stopAlert != null && stopAlert.isDue(now)) {
            reset()
            return stopAlert.result
        }
        if (pendingStopAlert != null)
            return null
        val warning = pendingWarning
        if (warning != null && warning.isDue(now)) {
            pendingStopAlert = PendingStopAlert(
                now.plusSeconds(2 * 60),
                createStoppedNotification()
            )
            pendingWarning = null
            return warning.result
        }
        if (pendingWarning != null)
            return null
        if (hasStopped && vehicleList.isEmpty()) {
            val stoppedDuration = now.secondsSince(stoppedSince)
            if (stoppedDuration < 60) {
                return null
            }
            if (speedSampleCount == 0) {
                return null
            }
            // The average is scaled by 3.6 and compared with 10. Samples totalling 5.0 over 2 give
            // 9.0, which schedules alerts; an average of 3.0 gives 10.8, which resets.
            val speed = (accumulatedSpeed / speedSampleCount) * 3.6
            return if (speed > 10) {
                reset()
                null
            } else {
                pendingStopAlert = PendingStopAlert(
                    now.plusSeconds(2 * 60),
                    createStoppedNotification()
                )
                pendingWarning = PendingStopAlert(
                    now.plusSeconds(10 * 60),
                    createWarningNotification()
                )
                createWarningNotification()
            }
        }
        return null
    }

    /**
     * The stop is read when the result is built, so a scheduled alert keeps the stop known at
     * scheduling time.
     */
    fun createStoppedNotification() = NotificationSpec.NotificationResult(
        notification = Notification.create(
            NotificationCode.StoppedUsingPublicTransportBeOut,
            isForcedCheckOut = true, stop = lastStopLost
        ),
        checkOutType = CheckOutPayload.CheckOutType.BeOutStoppedUsingPublicTransport
    )

    fun createWarningNotification() = NotificationSpec.NotificationResult(
        notification = Notification.create(
            NotificationCode.StoppedUsingPublicTransportWarning,
            isForcedCheckOut = false, stop = lastStopLost
        ),
        checkOutType = CheckOutPayload.CheckOutType.BeOutStoppedUsingPublicTransport
    )

    /**
     * Leaves lastStopLost, lastLocationUpdate, vehicleList and stoppedSince unchanged, so later
     * notifications still use the last lost stop.
     */
    fun reset() {
        pendingStopAlert = null
        pendingWarning = null
        hasStopped = false
        speedSampleCount = 0
        accumulatedSpeed = 0.0
    }
}
