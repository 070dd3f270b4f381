/*
 * STAND-IN for a network time (NTP) server, which can't be reached here. A small UDP server on
 * 127.0.0.1 (port chosen at start) that answers each NTP client request (RFC 5905, 48 bytes,
 * mode 3) as a stratum-1 server: the request's transmit time as originate time and its own clock,
 * the machine's clock moved by [offsetMillis], as receive and transmit time.
 * Tests point the app's NtpClient at it with the system property ntp.port = [port].
 */
package stubs.ntp

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import java.nio.ByteBuffer

class NtpStandIn(private val offsetMillis: Long = 0) {

    private val socket = DatagramSocket(0, InetAddress.getByName("127.0.0.1"))

    val port: Int get() = socket.localPort

    fun start(): NtpStandIn {
        Thread {
            val buffer = ByteArray(48)
            try {
                while (true) {
                    val request = DatagramPacket(buffer, buffer.size)
                    socket.receive(request)
                    val received = System.currentTimeMillis() + offsetMillis
                    if (request.length < 48 || buffer[0].toInt() and 7 != 3) continue
                    val answer = ByteBuffer.allocate(48)
                    answer.put(((buffer[0].toInt() and 0x38) or 4).toByte()).put(1).put(buffer[2]).put(-20)
                    answer.position(12); answer.put("LOCL".toByteArray())
                    answer.putLong(16, ntpTime(received))
                    answer.putLong(24, ByteBuffer.wrap(buffer, 40, 8).long)
                    answer.putLong(32, ntpTime(received))
                    answer.putLong(40, ntpTime(System.currentTimeMillis() + offsetMillis))
                    socket.send(DatagramPacket(answer.array(), 48, request.socketAddress))
                }
            } catch (e: SocketException) {
                // stopped
            }
        }.apply { isDaemon = true }.start()
        return this
    }

    fun stop() = socket.close()

    /** NTP timestamp: seconds since 1900 in the high 32 bits, the fraction in the low ones. */
    private fun ntpTime(millis: Long): Long {
        val seconds = millis / 1000 + 2208988800L
        val fraction = (millis % 1000) * 0x100000000L / 1000
        return (seconds shl 32) or fraction
    }
}
