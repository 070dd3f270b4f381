package talnolor

/** Named values, read entry by entry. */
interface NamedValues {
    interface Entry {
        fun name(): String
        fun value(): Any?
    }
}
