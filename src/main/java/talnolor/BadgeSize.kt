package talnolor

/** Size of a badge or button. */
enum class BadgeSize {
    MEDIUM,
}
