package talnolor

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation

class HttpClientSetup(
    private val userTokenPlugin: UserTokenPlugin,
    private val logging: LoggingPlugin,
    private val serializers: ClientSerializers,
    private val jsonConfig: JsonFormat,
    private val baseUrl: String,
    private val headers: RequestHeaders,
) : (HttpClientConfig<HttpClientEngineConfig>) -> Unit {
    /**
     * Used as the HttpClient configuration block. Each call configures the given builder in place.
     */
    override fun invoke(t: HttpClientConfig<HttpClientEngineConfig>) {
        t.apply {
            // Non-2xx responses surface as exceptions instead of being returned as normal
            // responses.
            expectSuccess = true

            engine {
                serializers.applyTo(this)
            }

            install(ContentNegotiation) {
                jsonConfig.applyTo(this)
            }

            // Every request gets the base URL and shared headers. The token plugin adds
            // Authorization to requests sent for the client, or for client and user.
            install(DefaultRequest) {
                url(baseUrl)
                this@HttpClientSetup.headers.applyTo(this)
            }

            install(userTokenPlugin.plugin)

            install(logging.plugin)
        }
    }
}
