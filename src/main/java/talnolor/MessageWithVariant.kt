/*
 * Wraps a TableMessage with a MessageType variant and derives the displayed text and code from
 * that variant's ordinal.
 */
package talnolor

class MessageWithVariant(val message: TableMessage, variant: MessageType) : VariantItem(variant), MessagePresenter {
    // text preference depends on the variant's ordinal
    val msgText: String?
        get() = when (type.ordinal) {
            // For example, ordinal 3 prefers text, while ordinals 1, 4 and 5 prefer
            // alternativeText; ordinals 0 and 2 show no text.
            1, 4, 5 -> message.alternativeText ?: message.text
            3 -> message.text ?: message.alternativeText
            else -> null
        }

    val msgCodeText: String?
        get() = when (type.ordinal) {
            // Ordinals 0 and 5 hide the code, and all others show message.code.
            0, 5 -> null
            else -> message.code
        }
}
