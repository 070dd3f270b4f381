package talnolor

/** Something that describes itself in a short text. */
interface Describable {
    fun describe(): String
}

/** A value under a label, with the detail that describes it. */
class LabeledValue<T : Describable>(val label: String, val detail: T)
