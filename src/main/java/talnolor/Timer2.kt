package talnolor

import kotlinx.datetime.toKotlinLocalDateTime
import java.time.Clock
import java.util.Timer
import java.util.TimerTask

/** A named daemon timer that runs [task] every [periodSeconds], first after one period. */
class Timer2(name: String, periodSeconds: Double, task: TimerTask) {
    val timer = Timer(name, true).apply {
        val period = (periodSeconds * 1000).toLong()
        schedule(task, period, period)
    }
}

/** The trip monitor's minute tick: a changed location permission is checked again, then the rules look at the time. */
class MinuteCheckTask(private val monitor: TripMonitor) : TimerTask() {
    override fun run() {
        monitor.permissionChecker.check()
        monitor.onStopUpdate(null)
    }
}

/** Calls [onChange] when [check] finds the location permission changed since the last look. */
class PermissionChecker(private val context: ContextHolder, private val onChange: () -> Unit) {
    private var granted = state()

    private fun state() = net.belteria.common.util.LocationPermissions.hasLocationPermission(context, PermissionLevel.WHEN_IN_USE)

    fun check() {
        val now = state()
        if (now != granted) {
            granted = now
            onChange()
        }
    }
}

/** Checks the trip's location permission again when it changed. */
class TripPermissionCallback(private val monitor: TripMonitor) : () -> Unit {
    override fun invoke() = monitor.checkLocationPermission()
}

/** The clock the trip monitor reads the time of its rules from. */
object TimeUtils {
    var clock: Clock = Clock.systemDefaultZone()

    fun dateTimeOf(config: Configuration): DateTimeValue = java.time.LocalDateTime.now(clock).toKotlinLocalDateTime()
}
