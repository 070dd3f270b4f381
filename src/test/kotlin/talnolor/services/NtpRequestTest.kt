package talnolor.services

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.ntp.NtpStandIn
import talnolor.NtpClient
import talnolor.NtpRequest
import java.time.Duration
import kotlin.math.abs

class NtpRequestTest {

    /** services-24: the NTP request asks the host's NTP server (its port the ntp.port setting) and gives its time. */
    @Test
    fun networkTimeFromTheServer() {
        val server = NtpStandIn(offsetMillis = 90_000).start()
        System.setProperty("ntp.port", server.port.toString())
        try {
            val time = runBlocking { NtpRequest("localhost", NtpClient()).runRequest() }!!
            assertTrue(abs(time - (System.currentTimeMillis() + 90_000)) < 2_000)
        } finally {
            System.clearProperty("ntp.port")
            server.stop()
        }
    }

    /** services-24: with no server answering the request gives null. */
    @Test
    fun noAnswerGivesNull() {
        val server = NtpStandIn().start()
        val port = server.port
        server.stop()
        assertNull(runBlocking { NtpRequest("localhost", NtpClient(port, Duration.ofMillis(300))).runRequest() })
    }
}
