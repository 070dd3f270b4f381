package talnolor

/** The contextual variant that a contextual colour set belongs to. */
enum class ContextualColorVariant { NEUTRAL, INFO, SUCCESS, WARNING, ERROR }
