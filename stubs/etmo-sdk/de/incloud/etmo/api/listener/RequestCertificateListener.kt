/*
 * STAND-IN for the MOTICS device-security SDK (de.incloud.etmo): hears how a ticket-certificate
 * request ended: the certificate, or the error.
 */
package de.incloud.etmo.api.listener

import de.incloud.etmo.api.error.EtmoError

interface RequestCertificateListener {
    fun certificateReceived(certificate: String)

    fun errorOccurred(error: EtmoError)
}
