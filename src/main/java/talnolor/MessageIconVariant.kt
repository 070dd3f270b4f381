package talnolor

/** Colour variant of a message icon. */
enum class MessageIconVariant {
    ERROR,
    INFO,
    NEUTRAL,
    SUCCESS,
    WARNING,
}
