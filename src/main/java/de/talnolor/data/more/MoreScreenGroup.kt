package de.talnolor.data.more

/** An entry of the more screen: its key (as MoreScreenEntry.key) and the title shown for it. */
class MoreScreenItem(val key: String, val title: String)

/** A group of the more screen's entries, in display order. */
class MoreScreenGroup(val itemList: List<MoreScreenItem>)
