package talnolor

/**
 * A small message box: level, text (may hold HTML such as "<b>S1</b>: Delay") and icon. A short
 * message shows in one line; clickHandler is null when the box is not tappable.
 */
class MessageboxConfig(
    val level: IconLevel,
    val text: String,
    val icon: Icon?,
    val isShortMessage: Boolean,
    val clickHandler: (() -> Unit)?,
)
