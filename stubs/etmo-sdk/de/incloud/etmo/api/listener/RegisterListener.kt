/*
 * STAND-IN for the MOTICS device-security SDK (de.incloud.etmo): hears how a device registration
 * (attestation) ended: the device id the backend gave, or the error.
 */
package de.incloud.etmo.api.listener

import de.incloud.etmo.api.error.EtmoError

interface RegisterListener {
    fun registered(deviceId: String)

    fun errorOccurred(error: EtmoError)
}
