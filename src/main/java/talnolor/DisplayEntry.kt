package talnolor

/** An entry shown in a list, with an optional label. */
class DisplayEntry(val label: DisplayLabel?)

/** The text of an entry's label. */
class DisplayLabel(val text: CharSequence?)
