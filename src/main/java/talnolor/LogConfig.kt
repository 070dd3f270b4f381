/*
 * Holds global logging settings in atomic references: the minimum level, the formatter and a set
 * of appenders.
 */
package talnolor

import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the global log configuration.
 */
object LogConfig
{
    val minLevel = AtomicReference(Level.INFO)
    // Each add or remove stores a new set, so a set already returned keeps its contents, and
    // adding a duplicate leaves the set unchanged.
    private val appenders = AtomicReference<Set<LogAppender>>(emptySet())
    val formatter = AtomicReference<Formatter>(TimestampedLogFormatter)

    internal fun getAppenders() = appenders.get()

    internal fun addAppender(appender: LogAppender) {
        appenders.set(appenders.get() + appender)
    }

    internal fun removeAppender(appender: LogAppender) {
        appenders.set(appenders.get() - appender)
    }

    internal fun getFormatter() = formatter.get()

}
