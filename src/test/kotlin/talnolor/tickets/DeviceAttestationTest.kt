package talnolor.tickets

import de.incloud.etmo.api.error.ErrorName
import de.incloud.etmo.api.error.EtmoError
import de.incloud.etmo.api.listener.RegisterListener
import de.incloud.etmo.api.listener.RequestCertificateListener
import de.rendavia.mobility.auth.persistence.database.AuthEntity
import de.rendavia.mobility.library.LibraryInstanceFactory
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.parameters
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import de.incloud.etmo.api.error.AndroidKeyStoreException
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.mobility.MobilityStandIn
import talnolor.AccessTokenResponse
import talnolor.AttestationClient
import talnolor.AuthConfig
import talnolor.AuthType
import talnolor.EtmoSession
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import java.time.ZoneId

/** The device's registration at the MOTICS backend stand-in (attestation is not rebuilt), through the library component's client. */
@RunWith(RobolectricTestRunner::class)
class DeviceAttestationTest {
    private val server = MobilityStandIn().start()
    private val component = LibraryInstanceFactory().create(
        RuntimeEnvironment.getApplication(), LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod",
        ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent

    init {
        // Kotlin runs initializers in declaration order, so the test keystore is installed after
        // the server and component above are built but before any test runs.
        TestKeyStore.install()
    }

    @After
    fun stop() = server.stop()

    private fun login() = runBlocking {
        val response = component.authPart.httpClient.submitForm(
            server.url + "auth/token",
            parameters { append("grant_type", "password"); append("username", "anna@example.org"); append("password", "Sommer-2024") },
        ).body<AccessTokenResponse>()
        component.authPart.authRepository.insert(AuthEntity(0, AuthType.USER, "C-1001", "anna@example.org", "anna@example.org", response.accessToken, response.refreshToken, response.idToken, response.scope, true, isConfirmed = true))
    }

    /** The certificate or the error a request ends with. */
    private fun certificate(alias: String): Pair<EtmoSession, Any> = runBlocking {
        val session = EtmoSession(component.moticsApi, alias, "Pixel", component.certificateStore)
        // Typed Any because the listener completes it with either a String certificate or an
        // EtmoError.
        val result = CompletableDeferred<Any>()
        session.requestCertificate(null, object : RequestCertificateListener {
            override fun certificateReceived(certificate: String) { result.complete(certificate) }
            override fun errorOccurred(error: EtmoError) { result.complete(error) }
        }).join()
        session to result.await()
    }

    /** tickets-7: RegisterAttestationJob attests the device on the backend's challenge (state 3); its keys are rotated and a ticket certificate requested. */
    @Test
    fun deviceRegistersAndGetsCertificate() = runBlocking {
        login()
        val client = AttestationClient(component.moticsApi, "key-1", "Pixel")
        val registered = CompletableDeferred<String>()
        client.register("SN-1", object : RegisterListener {
            override fun registered(deviceId: String) { registered.complete(deviceId) }
            // A registration error becomes an AssertionError carrying the error name, which await
            // below rethrows to fail the test.
            override fun errorOccurred(error: EtmoError) { registered.completeExceptionally(AssertionError(error.name)) }
        }).join()
        val deviceId = registered.await()
        assertEquals(3, client.registrationState)
        // The server keeps registered devices by alias, so key-1 must map to the returned device
        // id paired with 0.
        assertEquals(deviceId to 0, server.motics.devices["key-1"])

        val (session, certificate) = certificate("key-1")
        assertEquals("CERT-$deviceId-1", certificate)
        assertEquals(3, session.state)
    }

    /** tickets-6: the received ticket certificate is kept encrypted; once the device key is gone, reading it wipes the device's MOTICS data. */
    @Test
    fun certificateIsKeptEncrypted() = runBlocking {
        login()
        val client = AttestationClient(component.moticsApi, "key-2", "Pixel")
        val registered = CompletableDeferred<String>()
        client.register("SN-2", object : RegisterListener {
            override fun registered(deviceId: String) { registered.complete(deviceId) }
            override fun errorOccurred(error: EtmoError) { registered.completeExceptionally(AssertionError(error.name)) }
        }).join()
        val deviceId = registered.await()
        val store = component.certificateStore
        // The id is set before the certificate request; the end of the test expects the store's id
        // entry to be gone again.
        store.setId(deviceId)

        val certificate = certificate("key-2").second as String
        assertEquals(certificate, store.getCertificate())
        // The raw preference value is Base64, and the check below asserts its decoded bytes do not
        // contain the certificate text.
        val stored = store.sharedPreferences.getString("0_certificate", null)!!
        assertFalse(certificate in String(android.util.Base64.decode(stored, android.util.Base64.DEFAULT)))

        // Dropping the test keystore's keys makes the stored certificate unreadable.
        TestKeyStore.deviceKeys.clear()
        // The failed read throws AndroidKeyStoreException, and the next two assertions show both
        // stored entries were removed as well.
        assertThrows(AndroidKeyStoreException::class.java) { store.getCertificate() }
        assertNull(store.sharedPreferences.getString("0_certificate", null))
        assertNull(store.sharedPreferences.getString("0_id", null))
    }

    /** tickets-7: an alias that never registered can't rotate its keys, so no certificate is requested. */
    @Test
    fun unregisteredAliasGetsNoCertificate() {
        login()
        val (session, error) = certificate("key-unknown")
        // The backend rejects the unregistered alias with DeviceRejected and HTTP code 403.
        assertEquals(ErrorName.DeviceRejected, (error as EtmoError).name)
        assertEquals(403, error.getErrorCode())
        // The session reaches state 3 even though the request ended in a rejection.
        assertEquals(3, session.state)
    }
}
