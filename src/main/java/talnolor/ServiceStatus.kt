package talnolor

/**
 * A ZVP service's state as the screens show it.
 */
enum class ServiceStatus {
    ACTIVE,
    INACTIVE,
    BLOCKED,
    CONFIRMATION_MISSING,
    MISSING_CONFIGURATION,
    UNSUPPORTED,
    NONE_PLACEHOLDER,
}
