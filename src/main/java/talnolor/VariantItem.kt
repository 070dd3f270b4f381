package talnolor

/** An item shown in one variant (MessageType), which decides the parts of it that are shown. */
abstract class VariantItem(val type: MessageType)
