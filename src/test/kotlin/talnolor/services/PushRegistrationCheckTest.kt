/*
 * Checks the result of PushRegistrationCheck.run with PUSH_USER_AGREEMENT_REQUIRED set to true,
 * depending on whether any push abo exists. The app is started against a fresh HciStandIn for each
 * test instance. run returns false with no abo, and true once a connection abo has been put into
 * the push repository without going through the server.
 */
package talnolor.services

import de.talnolor.app.MainConfig
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.push.PushRequest
import de.talnolor.main.TalnolorApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.hci.HciStandIn
import talnolor.PushRegistrationCheck
import talnolor.resetViewModelFactory

@RunWith(RobolectricTestRunner::class)
class PushRegistrationCheckTest {
    init {
        // This init block runs before the property initializers below build the app, so the app
        // starts with a reset view model factory.
        resetViewModelFactory()
    }

    /**
     * The URL property is set before the app is built on the next line.
     */
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    /** services-3: the start worker sends the push token again, where the user's agreement is required and not given, only once a push is set up. */
    @Test
    fun tokenRenewedOnlyWithAPushSetUp() {
        // The setting goes into the shared config before the first run reads it.
        MainConfig.instance.properties.properties.setProperty("PUSH_USER_AGREEMENT_REQUIRED", "true")
        assertFalse(runBlocking { PushRegistrationCheck(app).run() })
        // The abo goes straight into the local repository, so only the app-side state changes
        // before the second run.
        PushRequest.getInstance().repository.put(ConnectionPushAbo("abo-1", "ctx-1", "Hauptbahnhof", "Flughafen", "2026-12-15T09:00"))
        assertTrue(runBlocking { PushRegistrationCheck(app).run() })
    }
}
