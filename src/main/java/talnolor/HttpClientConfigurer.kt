package talnolor

import io.ktor.client.HttpClientConfig

/**
 * Applies the given [HttpClients.Settings] to a client configuration.
 */
class HttpClientConfigurer(
    val clientConfig: HttpClients.Settings
) : (HttpClientConfig<*>) -> Unit {
    override fun invoke(config: HttpClientConfig<*>) {
        // The same settings object is applied to every config passed in.
        HttpClients.configure(config, clientConfig)
    }
}
