package talnolor

/** Picks what a message container (configured by messageList) shows for an item. */
class MessageListFilter(private val messageList: MessageList) {

    /** The item's messages, each in the container's variant, in the item's order. */
    fun filter(item: TableItem): List<MessagePresenter> =
        item.messages.map { MessageWithVariant(it, messageList.type) }
}
