/*
 * Lets OkHttp handle ALPN and session tickets on Conscrypt TLS sockets. Every socket method first
 * checks that the socket is a Conscrypt socket and otherwise does nothing or returns null, so the
 * adapter can be offered any socket.
 */
package talnolor

import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSocketAdapter : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun isSupported(): Boolean = ConscryptPlatform.isSupported

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        if (matchesSocket(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        serverName: String?,
        protocols: List<Protocol>,
    ) {
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            // OkHttp's Platform helper turns the Protocol values into ALPN name strings before
            // Conscrypt offers them.
            Conscrypt.setApplicationProtocols(
                sslSocket,
                Platform.alpnProtocolNames(protocols).toTypedArray())
        }
    }

    companion object {
        /**
         * The factory matches a socket only while the Conscrypt platform is supported, and create
         * returns a fresh adapter without inspecting the socket.
         */
        val factory: DeferredSocketAdapter.Factory =
            object : DeferredSocketAdapter.Factory {
                override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                    ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)

                override fun create(sslSocket: SSLSocket): SocketAdapter =
                    ConscryptSocketAdapter()
            }
    }
}
