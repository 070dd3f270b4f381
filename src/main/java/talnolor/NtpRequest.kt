package talnolor

import java.net.InetAddress
import kotlinx.coroutines.withContext

class NtpRequest(private val host: String, val client: NtpClient) {
    suspend fun runRequest(): Long? {
        // The name lookup and the query both run on the client's dispatcher.
        return withContext(client.dispatcher) {
            client.query(InetAddress.getByName(host)!!)
        }
    }
}
