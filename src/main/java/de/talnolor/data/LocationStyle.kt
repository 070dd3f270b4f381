package de.talnolor.data

/** How a location is drawn; [Entry] is one style a favourite can take (its name, type and icon id). */
class LocationStyle {
    data class Entry(val name: String?, val type: String?, val id: String?)
}
