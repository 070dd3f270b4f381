package talnolor

// The backend environment (avv-prod, avv-int or avv-qa) of the app and of the library's parts.

object AppEnvironment {
    @Volatile
    var current: String? = null
}

object MobilityEnvironment {
    @Volatile
    var current: String? = null
}

object TicketingEnvironment {
    @Volatile
    var current: String? = null
}
