package talnolor

/** An item that FilterIfTrue keeps or drops by its flag. */
interface FilteredItem
