package talnolor

/** Level of a message box (MessageboxConfig), which sets its colours and icon variant. */
enum class IconLevel {
    ERROR,
    INFO,
    ATTRIBUTE,
    SUCCESS,
    WARNING,
}
