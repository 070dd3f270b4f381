package talnolor

/** One part that a design-system messagebox shows below its text, e.g. a MessageboxButtonConfig. */
abstract class MessageboxContent
