/*
 * Watches a trip by running location events through a list of notification rules and passing the
 * result, with a resolved stop, to a callback. Construction replays earlier events to prime the
 * rules and the remembered stop, checks location permission when the trip has no details, and
 * starts a 60-second timer task. Each later onStopUpdate refreshes the timestamp, feeds the event
 * to every rule and dispatches the first result. dispatchNotification is the single exit: it drops
 * everything while disabled, picks a stop from the result, the remembered stop event or the trip,
 * and rebuilds the notification around that stop.
 */
package talnolor

import net.belteria.common.util.LocationPermissions
import talnolor.LocationEvent.EventType
import talnolor.LocationEvent.StopInfo
import talnolor.NotificationSpec.NotificationResult
import talnolor.Configuration.StopFilter

class TripMonitor(
    trip: Trip,
    gisProvider: GisProvider,
    config: Configuration,
    context: ContextHolder,
    events: List<LocationEvent>,
    onNewNotification: (NotificationResult, Stop?) -> Unit
) {
    
    var trip: Trip = trip
        private set
    
    private val config: Configuration = config
    
    private val context: ContextHolder = context
    
    private val onNotification: (NotificationResult, Stop?) -> Unit = onNewNotification
    
    private val tag = MessageFactory.createSpan("Supervisor", "name", "Supervisor")
    
    /**
     * While false, dispatchNotification returns at once, so neither rule results nor permission
     * warnings reach the callback.
     */
    internal var enabled: Boolean = true
    
    /**
     * Refreshed on each onStopUpdate and passed to every rule as the evaluation time.
     */
    private var lastUpdateTime: DateTimeValue = TimeUtils.dateTimeOf(config)
    
    internal val rules: List<NotificationSpec> = config.rules(trip, config, gisProvider)
    
    private val stopFilter: StopFilter = config.areaOfValidity
    
    /**
     * Latest StopFound event holding at least one stop the area filter accepts; its last stop is
     * the fallback when a result carries no stop info.
     */
    private var stopFound: LocationEvent? = null
    
    private val minuteCheckDisabled: Boolean = false
    
    internal var minuteTimer: Timer2? = null
    
    internal val permissionChecker: PermissionChecker
    
    init {
        // Earlier events are replayed only for trips without details: a qualifying StopFound event
        // updates stopFound, and every event goes through every rule with its own time, with the
        // rule results discarded.
        if (trip.details == null) for (event in events) {
            if (event.type == EventType.StopFound) {
                val stops = event.stops
                if (stops != null && stops.any { stopFilter.accepts(it) }) {
                    this.stopFound = event
                }
            }
            for (spec in rules) {
                spec.evaluate(event.time, event)
            }
        }
        permissionChecker = PermissionChecker(context, TripPermissionCallback(this))
        if (trip.details == null) {
            this.checkLocationPermission()
        }
        // The timer is created only when minute checks are enabled and none exists yet, and runs
        // the minute task every 60 seconds.
        if (!minuteCheckDisabled && minuteTimer == null) {
            this.minuteTimer = Timer2(
                "CiBo 1 minute check",
                60.0,
                MinuteCheckTask(this)
            )
        }
    }
    
    private fun handlePermission(permission: PermissionLevel, accuracy: Accuracy) {
        // Warns when accuracy is anything but FINE or the level compares below WHEN_IN_USE, so a
        // COARSE result warns whatever the level.
        if (accuracy != Accuracy.FINE || permission < PermissionLevel.WHEN_IN_USE) {
            val notification = Notification.create(
                NotificationCode.MissingLocationPermission,
                true
            )
            dispatchNotification(NotificationResult(notification, CheckOutPayload.CheckOutType.BeOutMissingLocationPermission))
        }
    }
    
    internal fun checkLocationPermission() {
        // When LocationPermissions.isLocationPermissionDenied(context) is true, COARSE is passed, so the notification fires even with ALWAYS.
        if (LocationPermissions.hasLocationPermission(context, PermissionLevel.ALWAYS)) {
            handlePermission(
                PermissionLevel.ALWAYS,
                if (LocationPermissions.isLocationPermissionDenied(context)) Accuracy.COARSE else Accuracy.FINE
            )
        } else if (LocationPermissions.hasLocationPermission(context, PermissionLevel.WHEN_IN_USE)) {
            handlePermission(
                PermissionLevel.WHEN_IN_USE,
                if (LocationPermissions.isLocationPermissionDenied(context)) Accuracy.COARSE else Accuracy.FINE
            )
        } else {
            handlePermission(
                PermissionLevel.DENIED,
                if (LocationPermissions.isLocationPermissionDenied(context)) Accuracy.COARSE else Accuracy.FINE
            )
        }
    }
    
    fun onStopUpdate(event: LocationEvent?) {
        this.lastUpdateTime = TimeUtils.dateTimeOf(config)
        if (event != null && event.type == EventType.StopFound) {
            val stops = event.stops
            if (stops != null && stops.any { stopFilter.accepts(it) }) {
                this.stopFound = event
            }
        }
        // Every rule is evaluated even after one has produced a result, but only the first
        // non-null result is dispatched and the rest are dropped.
        val results = ArrayList<NotificationResult>()
        for (spec in rules) {
            spec.evaluate(this.lastUpdateTime, event)?.let { results.add(it) }
        }
        if (results.isEmpty()) {
            return
        }
        dispatchNotification(results.first())
    }
    
    internal fun dispatchNotification(result: NotificationResult) {
        if (!enabled) {
            return
        }
        val stopInfo: StopInfo? =
            if (result.stopInfo != null) {
                result.stopInfo
            } else {
                val event = stopFound
                event?.stops?.let { it.last() }
            }
        
        val stop: Stop? = if (stopInfo != null) {
            val nameValue = stopInfo.name
            // Name and global id each fall back to their second field; if either is still null the
            // dispatch fails with NullPointerException.
            val name = nameValue ?: stopInfo.fallbackName
            val globalIdValue = stopInfo.globalId
            val globalId = globalIdValue ?: stopInfo.fallbackGlobalId
            
            if (name != null && globalId != null) {
                val coordinate = stopInfo.coordinate
                // Coordinate x becomes latitude and y longitude; both are null when the stop info
                // has no coordinate.
                val lat = coordinate?.x
                val lon = coordinate?.y
                val distance = stopInfo.distance
                Stop(name, globalId, distance, lat, lon)
            } else {
                throw NullPointerException()
            }
        } else {
            // With no stop info at all, the trip's current stop is used, which may itself be null.
            trip.currentStop()
        }
        val originalNotification = result.notification
        var notification: Notification?
         // A notification with code 16 is replaced by a check-out start notification
         if (originalNotification?.code == 16) {
             notification = Notification.create(
                 NotificationCode.CheckOutStarted,
                 originalNotification.isForcedCheckOut,
                 stop
             )
             val notificationResult =
                 result.copy(notification = notification)
             onNotification(notificationResult, stop)
             return
         } else if (originalNotification == null) {
             notification = null
         } else {
             // The text was made without the stop; it is made again with it.
             notification = NotificationCode.entries.firstOrNull { it.code == originalNotification.code && stop != null && originalNotification.stop == null }
                 ?.let { Notification.create(it, originalNotification.isForcedCheckOut, stop, null, originalNotification.maxDuration, originalNotification.currentDuration, originalNotification.actions) }
                 ?: originalNotification.copy(stop = stop)
         }
        // The callback receives the result with the rebuilt notification, or null if the result
        // had none, together with the same resolved stop.
        val notificationResult = result.copy(
            notification = notification
        )
        onNotification(notificationResult, stop)
    }
    
}
