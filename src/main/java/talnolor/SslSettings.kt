package talnolor

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/** The TLS settings of an OkHttp client: its socket factory and the trust manager that checks the server. */
class SslSettings(private val socketFactory: SSLSocketFactory, private val trustManager: X509TrustManager) : (OkHttpClient.Builder) -> Unit {
    override fun invoke(builder: OkHttpClient.Builder) {
        builder.sslSocketFactory(socketFactory, trustManager)
    }
}
