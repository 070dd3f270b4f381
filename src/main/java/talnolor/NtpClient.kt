package talnolor

import java.io.IOException
import java.net.InetAddress
import java.time.Duration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.apache.commons.net.ntp.NTPUDPClient

/**
 * Asks an NTP server for the time over UDP (commons-net). The port is the system property
 * ntp.port, else NTP's 123.
 */
class NtpClient(
    private val port: Int = Integer.getInteger("ntp.port", NTPUDPClient.DEFAULT_PORT),
    private val timeout: Duration = Duration.ofSeconds(5),
) {
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /** The server's time now in epoch milliseconds; null when it gives no valid answer in time. */
    fun query(address: InetAddress): Long? {
        val client = NTPUDPClient()
        client.setDefaultTimeout(timeout)
        return try {
            client.open()
            val info = client.getTime(address, port)
            info.computeDetails()
            info.offset?.let { System.currentTimeMillis() + it }
        } catch (e: IOException) {
            null
        } finally {
            client.close()
        }
    }
}
