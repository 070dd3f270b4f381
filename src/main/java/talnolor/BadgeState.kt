package talnolor

/** State of a badge or button. */
enum class BadgeState {
    DEFAULT,
}
