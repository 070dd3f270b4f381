/*
 * Configures Ktor client logging at level ALL, sending every message through a CheckInClientLogger
 * built around the given writer.
 */
package talnolor

import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.LoggingConfig

class LoggingInstaller(private val logWriter: CheckInClient) : (LoggingConfig) -> Unit {
    override fun invoke(config: LoggingConfig) {
        config.logger = CheckInClientLogger(logWriter)
        config.level = LogLevel.ALL
    }
}
