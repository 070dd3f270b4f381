package talnolor

import io.ktor.client.engine.okhttp.OkHttpConfig

/**
 * Engine configuration block that hands sslSettings to the OkHttp client builder each time it runs.
 */
class OkHttpEngineConfigurer(
    val sslSettings: SslSettings,
) : Function1<OkHttpConfig, Unit> {

    override fun invoke(config: OkHttpConfig) {
        config.config(sslSettings)
    }
}
