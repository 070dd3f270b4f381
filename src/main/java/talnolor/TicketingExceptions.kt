package talnolor

import de.incloud.etmo.api.error.EtmoError

/** The user's login at the library's backend has expired; a new login is needed. */
class AuthExpiredException(message: String? = null) : Exception(message)

/** The ticket asked for is no longer valid. */
class TicketExpiredException(message: String? = null) : Exception(message)

/** The MOTICS SDK (mobile+ ticket security) failed with [error]. */
class EtmoErrorException(val error: EtmoError) : Exception(error.name.name)
