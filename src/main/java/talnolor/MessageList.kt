package talnolor

/** The message configuration of one message container of a screen: the variant its messages are shown in. */
class MessageList(val type: MessageType)
