package talnolor

/** The live map's state: which of its filters the user turned on ([state]; null: none). */
class LiveMapState(val state: Filters?) {
    /** Whether the live map shows only what runs on the filtered connection, or journey (null: off). */
    class Filters(val connectionEnabled: Boolean? = null, val journeyEnabled: Boolean? = null)
}
