package talnolor

/* The lines FileLogAppender appends to its log file: the level's letter, then the message. */

class DebugLogAction(message: Any?) : AppendText("D $message")

class InfoLogAction(message: Any?) : AppendText("I $message")

class WarnLogAction(message: Any?) : AppendText("W $message")

class ErrorLogAction(message: Any?) : AppendText("E $message")

class VerboseLogAction(message: Any?) : AppendText("V $message")
