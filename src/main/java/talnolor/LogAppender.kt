package talnolor

import kotlinx.datetime.toJavaLocalDateTime

/** A sink of the SDK's log (LogConfig holds the ones in use). */
interface LogAppender {
    fun debug(message: Any?)
    fun info(message: Any?)
    fun warn(message: Any?)
    fun error(message: Any?)
    fun verbose(message: Any?)
}

/** Log levels, lowest first. */
enum class Level { VERBOSE, DEBUG, INFO, WARN, ERROR }

/** Turns a log message with its level, logger name and marker or error into a line. */
interface LogFormatter {
    fun formatWithMarker(level: Level, loggerName: String, marker: String?, msg: () -> Any?): String

    fun formatErrorWithMarker(loggerName: String, marker: String?, msg: () -> Any?, cause: Throwable?): String

    fun format(level: Level, loggerName: String, msg: () -> Any?): String

    fun formatError(msg: () -> Any?, loggerName: String, cause: Throwable?): String
}

typealias Formatter = LogFormatter

/** The time the log lines are stamped with. */
fun currentDateTime(): DateTimeValue = nowDateTime()

fun toJavaDateTime(value: DateTimeValue): java.time.ZonedDateTime = value.toJavaLocalDateTime().atZone(TimeUtils.clock.zone)

/** An entry of a trip's log file; level is one-based. */
@kotlinx.serialization.Serializable
data class LogEntry(val message: String, val level: Int, val time: DateTimeValue)

/** Runs the location tracking of a trip: starts its providers and hands every event to its listeners. */
interface TrackingController {
    val gisProvider: GisProvider

    fun isRunning(): Boolean

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    /** Starts tracking with [event] (a check-in's Start or a Resume). */
    fun start(event: LocationEvent)

    fun stop()

    interface Listener {
        fun onEvent(event: LocationEvent)
    }
}
