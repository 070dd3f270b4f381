package talnolor

import io.ktor.client.plugins.api.ClientPlugin

/**
 * Logging plugin installed last on the mobility HttpClient.
 */
class LoggingPlugin(val plugin: ClientPlugin<Unit>)
