/*
 * STAND-IN for the MOTICS device-security SDK (de.incloud.etmo), which the registry does not
 * serve: only the members the app calls. An SDK error names what failed; its code is the
 * backend's HTTP status, or 0 when no answer came.
 */
package de.incloud.etmo.api.error

enum class ErrorName { ConnectionFailed, DeviceRejected, KeyStoreFailure }

class EtmoError(val name: ErrorName, @get:JvmName("errorCodeValue") val errorCode: Int = 0) {
    fun getErrorCode(): Int = errorCode
}
