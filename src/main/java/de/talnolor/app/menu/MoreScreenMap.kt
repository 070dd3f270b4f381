package de.talnolor.app.menu

/** An entry of the more screen. */
open class MoreScreenEntry(val key: String)

/** The map entry of the more screen. */
object MoreScreenMap : MoreScreenEntry("map")
