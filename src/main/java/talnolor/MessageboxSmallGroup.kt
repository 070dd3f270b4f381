/*
 * Declares the editable preview properties of a small message-box group, with at most 3 boxes,
 * position, variant, HTML text, single-line and icon flags, and supplies its content and header.
 */
package talnolor

/**
 * Property group for small message boxes.
 */
object MessageboxSmallGroup : ComponentPreview() {

    override fun ContextualContent() = MessageboxSmallGroupComposables.contextualContent

    val messageBoxCount = getItemCountProperty("messageBoxCount", max = 3)
    val position = getEnumProperty("position", MessageboxPosition.entries)
    val singleLine = getBooleanProperty("singleLine")
    val variant = getEnumProperty("variant", MessageboxVariant.entries)
    val text = getStringWithHtmlProperty("text")
    val hasIcon = getBooleanProperty("hasIcon")

    override val headerText = "MessageboxSmallGroup"
}
