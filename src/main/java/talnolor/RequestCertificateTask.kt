/*
 * Requests a certificate for a session in two awaited steps: first key rotation, then the
 * certificate request. A non-null rotation result is treated as an error and stops the task before
 * any request is made. Otherwise the request returns a pair that carries either a certificate or
 * an error. On every normal path, the session state is set to 3 and the listener receives exactly
 * one callback.
 */
package talnolor

import de.incloud.etmo.api.listener.RequestCertificateListener

internal class RequestCertificateTask constructor(
    private val session: EtmoSession,
    private val certificateId: Int?,
    private val listener: RequestCertificateListener
) {
    suspend fun run() {

        val rotateKeysResult = session.api.rotateKeysAsync(session.alias).await()
        if (rotateKeysResult != null) {
            EtmoSession.log("Request certificate rotate keys failed for ${session.name}. ${rotateKeysResult.getErrorCode()}")
            session.state = 3

            listener.errorOccurred(rotateKeysResult)

            return
        }

        val requestCertificateResult = session.api.requestCertificateAsync(session.alias, certificateId).await()

        // The state is set before either callback, so the listener already sees the updated state.
        session.state = 3

        val certificate = requestCertificateResult.first
        if (certificate != null) {
            EtmoSession.log("Request certificate completed for ${session.name}.")

            listener.certificateReceived(certificate)
        } else {
            // If both parts of the pair are null, this throws NullPointerException.
            val error = requestCertificateResult.second!!

            EtmoSession.log("Request certificate failed for ${session.name}. ${error.getErrorCode()}")

            listener.errorOccurred(error)
        }
    }
}
