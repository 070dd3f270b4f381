/*
 * Adapts TLS sockets for OkHttp by forwarding to a delegate adapter that the factory builds on
 * demand. Whether a socket matches is always decided by the factory. The delegate is created from
 * the first matching socket and is then reused for every later socket. Until that first match,
 * protocol lookups return null and TLS configuration does nothing.
 */
package talnolor

import okhttp3.Protocol
import okhttp3.internal.platform.android.SocketAdapter
import javax.net.ssl.SSLSocket

internal class DelegatingSocketAdapter(private val socketAdapterFactory: SocketAdapterFactory) : SocketAdapter {
    private var delegate: SocketAdapter? = null
    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return socketAdapterFactory.matchesSocket(sslSocket)
    }

    /**
     * Always reports support, even before any delegate exists.
     */
    override fun isSupported(): Boolean = true

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return getOrCreateDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun configureTlsExtensions(sslSocket: SSLSocket, tlsVersion: String?, protocols: List<Protocol>) {
        getOrCreateDelegate(sslSocket)?.configureTlsExtensions(sslSocket, tlsVersion, protocols)
    }

    /**
     * Synchronized so that two threads seeing a null delegate cannot both build one; the first
     * matching socket fixes the delegate for good.
     */
    @Synchronized
    private fun getOrCreateDelegate(socket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.matchesSocket(socket)) {
            delegate = socketAdapterFactory.createDelegate(socket)
        }
        return delegate
    }

    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun createDelegate(sslSocket: SSLSocket): SocketAdapter
    }
}
