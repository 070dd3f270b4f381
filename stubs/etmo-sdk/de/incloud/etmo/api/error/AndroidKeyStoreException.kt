/*
 * STAND-IN for the MOTICS device-security SDK (de.incloud.etmo): the device's key store failed.
 */
package de.incloud.etmo.api.error

class AndroidKeyStoreException(message: String?) : Exception(message)
