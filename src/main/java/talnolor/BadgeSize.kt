package talnolor

/** Size of a badge or button of the design system; LineBadge draws LARGE as MEDIUM in landscape. */
enum class BadgeSize {
    SMALL,
    MEDIUM,
    LARGE,
}
