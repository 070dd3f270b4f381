package talnolor

/** Severity of a message item (MessageItemConfig); the item names it for accessibility. */
enum class Severity {
    ERROR,
    INFO,
    ATTRIBUTE,
    SUCCESS,
    WARNING,
}
