package talnolor

/** A part of a message box besides its text, such as a button (MessageboxButtonConfig). */
abstract class MessageboxContent
