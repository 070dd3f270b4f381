package talnolor

/** Colour variant of a message icon. */
enum class MessageIconVariant {
    ERROR,
    INFO,
    NEUTRAL,
    SUCCESS,
    WARNING,
    /** The icon's own colours. */
    DEFAULT,
}
