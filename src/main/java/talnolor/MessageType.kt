package talnolor

/**
 * The variants a message is shown in. MessageWithVariant picks by ordinal: ICON shows neither
 * text nor code, CODE the code only, LONG the full text (short text as fallback) with code, SHORT
 * and COMBINED the short text with code, TEXT the short text without code. SHORT and COMBINED
 * messages open their target on a tap.
 */
enum class MessageType {
    ICON,
    SHORT,
    CODE,
    LONG,
    COMBINED,
    TEXT,
}
