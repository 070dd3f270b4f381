package talnolor

/** A device's registration with the push service, as far as RegistrationStatusHandler reads it. */
class Registration {
    /** Where a registration stands. */
    enum class State { UNREGISTERED, REGISTERED, REGISTER_ERROR }
}

/** The outcome of a registration: its [state] and the push [token] it got (null without one). */
class RegistrationResult(val state: Registration.State, @JvmField val token: String?)

/** Gets a registration's outcome or failure; true where it has dealt with it. */
interface ResultHandler {
    fun onException(exception: Exception): Boolean

    fun handleResult(status: RegistrationResult): Boolean
}
