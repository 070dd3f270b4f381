package talnolor

import java.net.InetAddress
import kotlinx.coroutines.withContext

class NtpRequest(private val host: String, val client: NtpClient) {
    suspend fun runRequest(): Long? {
        // The name lookup runs on the caller's dispatcher; only the query switches.
        val inetAddress = InetAddress.getByName(host)!!
        return withContext(client.dispatcher) {
            client.query(inetAddress)
        }
    }
}
