package talnolor

/** State of a badge or button: clickable (DEFAULT), showing progress (LOADING) or DISABLED. */
enum class BadgeState {
    DEFAULT,
    LOADING,
    DISABLED,
}
