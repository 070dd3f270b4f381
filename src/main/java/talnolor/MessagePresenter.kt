package talnolor

/**
 * What a message container shows for a message: a single message in one of its variants
 * (MessageWithVariant), or several messages under one header (MessageGroup).
 */
sealed interface MessagePresenter
