/*
 * STAND-IN for the MOTICS device-security SDK's device attestation (de.incloud.etmo), which is not
 * rebuilt: no key attestation of the device takes place. The statement it makes names the
 * device's serial number, the backend's challenge and the key alias, so the backend stand-in can
 * match it to the challenge it issued.
 */
package de.incloud.etmo

import android.util.Base64

class DeviceAttestation(private val keyAlias: String) {
    fun encodeAttestation(serialNumber: String, challenge: String): String =
        Base64.encodeToString("$serialNumber|$challenge|$keyAlias".toByteArray(), Base64.NO_WRAP)
}
