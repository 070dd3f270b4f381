package talnolor

/** Several messages shown as one message box; a tap shows them all. */
class MessageGroup(
    val header: Header?,
    val messages: List<MessageWithVariant>,
) : MessagePresenter {

    /** Title, level and icon of the group's box. */
    class Header(
        val title: String?,
        val level: MessageLevel?,
        val iconName: String?,
    )
}
