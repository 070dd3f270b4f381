package talnolor

/** An item that a list or form of the ZVP screens shows. */
interface UiItem
