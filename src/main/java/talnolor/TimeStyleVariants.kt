package talnolor

/** How a time is shown: as the time itself, as a delay (Delta) or with a realtime icon. */
enum class DisplayVariant {
    Absolute,
    Delta,
    Icon,
}

/** The text style of the time. */
enum class TimeVariant {
    BODY3,
}

/** The style of the realtime part: BODY3 text, or an icon. */
enum class RealTimeVariant {
    BODY3,
    ICON,
}
