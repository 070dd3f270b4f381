package talnolor

/** How far a time reference can be trusted: [SYSTEM_TIME] is the device clock's own. */
enum class TrustLevel { SYSTEM_TIME }
