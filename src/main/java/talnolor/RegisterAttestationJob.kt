/*
 * Registers a device by fetching a challenge, encoding an attestation from it and the serial
 * number, and sending that attestation. Every outcome is reported to the listener, either as
 * registered or as an error. On a failed challenge or a failed attestation, the client's
 * registration state is reset to the step given at construction. A key store failure cancels the
 * client's callback.
 */
package talnolor

import de.incloud.etmo.api.error.AndroidKeyStoreException
import de.incloud.etmo.api.listener.RegisterListener

class RegisterAttestationJob(
    private val client: AttestationClient,
    private val serialNumber: String,
    private val listener: RegisterListener,
    private val registrationStep: Int
) {
    suspend fun run() {
        val challengeResponse = client.api.getChallengeAsync().await()
        // A null value is taken to mean error is set; the !! below throws otherwise.
        if (challengeResponse.value == null) {
            AttestationClient.log("Register request challenge failed for ${client.deviceName}. ${challengeResponse.error!!.errorCode}")
            // The state is restored before the listener is called, so a listener that reads the
            // client sees the step the registration fell back to.
            client.registrationState = registrationStep
            listener.errorOccurred(challengeResponse.error!!)
            return
        }
        try {
            val attestation = client.encoder.encodeAttestation(serialNumber, challengeResponse.value!!)
            val attestationResponse = client.api.performAttestationAsync(attestation, client.keyAlias, serialNumber).await()
            if (attestationResponse.value != null) {
                AttestationClient.log("Register attestation completed for ${client.deviceName}.")
                // On success the state becomes 3 before the listener hears of the result.
                client.registrationState = 3
                listener.registered(attestationResponse.value!!)
            } else {
                AttestationClient.log("Register attestation failed for ${client.deviceName}. ${attestationResponse.error!!.errorCode}")
                client.registrationState = registrationStep
                listener.errorOccurred(attestationResponse.error!!)
            }
        } catch (e: AndroidKeyStoreException) {
            client.callback.cancel(null)
            listener.errorOccurred(MoticsErrors.fromException(e))
        }
    }
}
