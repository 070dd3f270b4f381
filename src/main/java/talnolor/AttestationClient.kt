/*
 * Runs device registration and certificate calls against the MOTICS backend over a ktor client.
 * MoticsApi posts a JSON AttestationRequest to one motics_rest/v1 path and folds the outcome into
 * an ApiResult. Its async wrappers run in the scope they were given and each picks one field of
 * the answer. AttestationClient and EtmoSession run their register and certificate tasks on the IO
 * dispatcher, set their state to 2 first, and report through etmo listeners. A session with a
 * store keeps a received certificate before its listener hears of it.
 */
package talnolor

import de.incloud.etmo.DeviceAttestation
import de.incloud.etmo.api.error.AndroidKeyStoreException
import de.incloud.etmo.api.error.ErrorName
import de.incloud.etmo.api.error.EtmoError
import de.incloud.etmo.api.listener.RegisterListener
import de.incloud.etmo.api.listener.RequestCertificateListener
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import java.io.IOException

/** A backend answer: its value, or the error. */
class ApiResult<T>(val value: T?, val error: EtmoError?)

@Serializable
data class AttestationRequest(val attestation: String? = null, val keyAlias: String? = null, val serialNumber: String? = null, val certificateId: Int? = null)

@Serializable
data class AttestationAnswer(val challenge: String? = null, val deviceId: String? = null, val certificate: String? = null)

/** The MOTICS backend's device calls (motics_rest/v1): challenge, attestation, key rotation, ticket certificate. */
class MoticsApi(private val client: HttpClient, private val scope: CoroutineScope) {
    /**
     * A ResponseException becomes DeviceRejected with the HTTP status code, for example 403, and
     * an IOException becomes ConnectionFailed. Any other exception, such as a body that cannot be
     * decoded, is not caught and reaches whoever awaits the Deferred.
     */
    private suspend fun call(path: String, request: AttestationRequest): ApiResult<AttestationAnswer> = try {
        ApiResult(client.post("motics_rest/v1/$path") {
            setClientAndUser()
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body<AttestationAnswer>(), null)
    } catch (e: ResponseException) {
        ApiResult(null, EtmoError(ErrorName.DeviceRejected, e.response.status.value))
    } catch (e: IOException) {
        ApiResult(null, EtmoError(ErrorName.ConnectionFailed))
    }

    fun getChallengeAsync(): Deferred<ApiResult<String>> = scope.async {
        // A successful answer without a challenge gives an ApiResult whose value and error are
        // both null.
        call("challenge", AttestationRequest()).let { ApiResult(it.value?.challenge, it.error) }
    }

    fun performAttestationAsync(attestation: String, keyAlias: String, serialNumber: String): Deferred<ApiResult<String>> = scope.async {
        call("attestation", AttestationRequest(attestation, keyAlias, serialNumber)).let { ApiResult(it.value?.deviceId, it.error) }
    }

    /** Null when the keys were rotated, else the error. */
    fun rotateKeysAsync(alias: String): Deferred<EtmoError?> = scope.async { call("keys/rotate", AttestationRequest(keyAlias = alias)).error }

    fun requestCertificateAsync(alias: String, certificateId: Int?): Deferred<Pair<String?, EtmoError?>> = scope.async {
        call("certificate", AttestationRequest(keyAlias = alias, certificateId = certificateId)).let { it.value?.certificate to it.error }
    }
}

object MoticsErrors {
    /**
     * Every key-store exception maps to the same KeyStoreFailure; its message is not carried over.
     */
    fun fromException(e: AndroidKeyStoreException) = EtmoError(ErrorName.KeyStoreFailure)
}

/**
 * The device's registration at the MOTICS backend: attested with a key alias (state 3 when
 * registered). A key-store failure cancels the client's work ([callback]).
 */
class AttestationClient(val api: MoticsApi, val keyAlias: String, val deviceName: String, val callback: Job = SupervisorJob()) {
    val encoder = DeviceAttestation(keyAlias)

    /**
     * Volatile because register writes it from IO threads; 2 marks a registration in progress.
     */
    @Volatile var registrationState = 0

    /**
     * Child of callback: cancelling that job cancels every launched registration, and with the
     * default SupervisorJob one failed registration leaves the others running.
     */
    private val scope = CoroutineScope(callback + Dispatchers.IO)

    /** Registers the device with its [serialNumber]; the listener hears how it ended. */
    fun register(serialNumber: String, listener: RegisterListener) = scope.launch {
        // The state from before this call is read first and handed to the job as its step.
        val step = registrationState
        registrationState = 2
        RegisterAttestationJob(this@AttestationClient, serialNumber, listener, step).run()
    }

    companion object {
        fun log(message: String) {}
    }
}

/**
 * A registered device's session: its keys rotated and its ticket certificate requested (state 3 when
 * done); a received certificate is kept, encrypted, in [certificateStore].
 */
class EtmoSession(val api: MoticsApi, val alias: String, val name: String, val certificateStore: MoticsCertificateStore? = null) {
    @Volatile var state = 0

    /**
     * Each call makes a new scope with no parent job, so only the returned Job cancels the
     * request.
     */
    fun requestCertificate(certificateId: Int?, listener: RequestCertificateListener) = CoroutineScope(Dispatchers.IO).launch {
        state = 2
        val keeping = certificateStore?.let { store ->
            object : RequestCertificateListener by listener {
                // The certificate is stored before the wrapped listener is told; all other
                // callbacks go straight to listener by delegation.
                override fun certificateReceived(certificate: String) {
                    store.setCertificate(certificate)
                    listener.certificateReceived(certificate)
                }
            }
        }
        RequestCertificateTask(this@EtmoSession, certificateId, keeping ?: listener).run()
    }

    companion object {
        fun log(message: String) {}
    }
}
