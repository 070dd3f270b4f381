package talnolor

import io.ktor.client.engine.HttpClientEngineConfig

/**
 * Engine settings of the mobility HttpClient, applied inside its engine block.
 */
fun interface ClientSerializers {
    fun applyTo(config: HttpClientEngineConfig)
}
