/*
 * Builds plain-text log lines: an ISO instant timestamp, the level, the logger name in brackets,
 * an optional marker and the message. Each of the four methods evaluates the lazy message itself.
 * If that evaluation throws an Exception, a fallback text that names the exception is used
 * instead. The error variants always label the line ERROR and append the cause chain from
 * formatCauses.
 */
package talnolor

import java.time.format.DateTimeFormatter

internal object TimestampedLogFormatter : LogFormatter {
    override fun formatWithMarker(
        level: Level,
        loggerName: String,
        marker: String?,
        msg: () -> Any?
    ): String {
        // ISO_INSTANT prints the current time in UTC with a trailing Z.
        val timestamp = DateTimeFormatter.ISO_INSTANT.format(toJavaDateTime(currentDateTime()).toInstant())
        val logMessage = try {
            // Only Exception is caught, so an Error thrown by msg still propagates.
            msg().toString()
        } catch (ex: Exception) {
            "Log message invocation failed: $ex"
        }
        // A null marker is printed as the literal text null by the string template.
        return "$timestamp ${level.name}: [$loggerName] $marker $logMessage"
    }

    override fun formatErrorWithMarker(loggerName: String, marker: String?, msg: () -> Any?, cause: Throwable?): String {
        val timestamp = DateTimeFormatter.ISO_INSTANT.format(toJavaDateTime(currentDateTime()).toInstant())
        val logMessage = try {
            msg().toString()
        } catch (ex: Exception) {
            "Log message invocation failed: $ex"
        }
        val errorCauses = formatCauses(cause)
        // No separator is added before errorCauses, because each of its entries already starts
        // with ", Caused by:".
        return "$timestamp ${Level.ERROR.name}: [$loggerName] $marker $logMessage$errorCauses"
    }

    override fun format(level: Level, loggerName: String, msg: () -> Any?): String {
        val timestamp = DateTimeFormatter.ISO_INSTANT.format(toJavaDateTime(currentDateTime()).toInstant())
        val logMessage = try {
            msg().toString()
        } catch (ex: Exception) {
            "Log message invocation failed: $ex"
        }
        return "$timestamp ${level.name}: [$loggerName] $logMessage"
    }

    override fun formatError(msg: () -> Any?, loggerName: String, cause: Throwable?): String {
        val timestamp = DateTimeFormatter.ISO_INSTANT.format(toJavaDateTime(currentDateTime()).toInstant())
        val logMessage = try {
            msg().toString()
        } catch (ex: Exception) {
            "Log message invocation failed: $ex"
        }
        val errorCauses = formatCauses(cause)
        return "$timestamp ${Level.ERROR.name}: [$loggerName] $logMessage$errorCauses"
    }

    /**
     * Lists the given throwable and then each nested cause. Example: A caused by B, with B having
     * no cause, gives ", Caused by: 'A', Caused by: 'B'". A null cause gives an empty string.
     */
    fun formatCauses(cause: Throwable?): String {
        var formattedCauses = ""
        var currentCause = cause
        // stop at a null cause or at a cause that references itself
        while ((currentCause != null) && (currentCause.cause != currentCause)) {
            formattedCauses += ", Caused by: '$currentCause'"
            currentCause = currentCause.cause
        }
        return formattedCauses
    }
}
