package talnolor

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSocketAdapter : SocketAdapter {
    /**
     * Only sockets that Conscrypt itself created are handled; the others go to other adapters.
     */
    override fun isSupported(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun isAvailable(): Boolean = ConscryptState.loaded

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        if (isSupported(sslSocket)) {
            Conscrypt.getApplicationProtocol(sslSocket)
        } else {
            null
        }

    override fun configureProtocols(
        sslSocket: SSLSocket,
        serverName: String?,
        protocols: List<Protocol>,
    ) {
        if (isSupported(sslSocket)) {
            // Session tickets and the encoded protocol list are set only on Conscrypt sockets;
            // other sockets are left untouched.
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(
                sslSocket,
                TlsPlatform.encode(protocols).toTypedArray())
        }
    }

    companion object {
        val factory: SocketAdapterFactory =
            object : SocketAdapterFactory {
                // The library must be supported as well as the socket being a Conscrypt socket,
                // before a delegate is created.
                override fun matchesSocket(sslSocket: SSLSocket): Boolean =
                    ConscryptState.isSupported() && Conscrypt.isConscrypt(sslSocket)

                override fun createDelegate(sslSocket: SSLSocket): SocketAdapter =
                    ConscryptSocketAdapter()
            }
    }
}
