/*
 * Contract for TLS socket support: recognising a socket, reporting whether support is available,
 * reading the selected protocol, and applying hostname and protocol extensions.
 */
package talnolor;

import okhttp3.Protocol;

import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {
    boolean matchesSocket(SSLSocket sslSocket);

    boolean isSupported();

    String getSelectedProtocol(SSLSocket sslSocket);

    void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols);
}
