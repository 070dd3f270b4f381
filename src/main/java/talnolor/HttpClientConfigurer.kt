/*
 * Applies a stored setup function to a client configuration of any engine type.
 */
package talnolor

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngineConfig

/**
 * Applies the given [HttpClientSetup] to a client configuration.
 */
class HttpClientConfigurer(
    val clientConfig: HttpClientSetup
) : (HttpClientConfig<*>) -> Unit {
    override fun invoke(config: HttpClientConfig<*>) {
        // The generic type is erased at runtime, so this cast cannot fail.
        @Suppress("UNCHECKED_CAST")
        clientConfig(config as HttpClientConfig<HttpClientEngineConfig>)
    }
}
