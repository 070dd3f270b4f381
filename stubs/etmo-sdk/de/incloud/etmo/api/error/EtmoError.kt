/*
 * STAND-IN for the MOTICS device-security SDK (de.incloud.etmo), which the registry does not
 * serve: only the members the app calls. An SDK error names what failed.
 */
package de.incloud.etmo.api.error

enum class ErrorName { ConnectionFailed, DeviceRejected }

class EtmoError(val name: ErrorName)
