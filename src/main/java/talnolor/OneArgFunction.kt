package talnolor

import kotlinx.serialization.json.JsonBuilder

/** A function of one untyped argument (JsonOrTagNameMapper). */
interface OneArgFunction {
    fun invoke(input: Any?): Any?
}

/** The settings of a Json instance being built. */
typealias JsonConfigBuilder = JsonBuilder

/** Whether the Json being built reads non-strict JSON (JsonBuilder.isLenient). */
var JsonBuilder.lenient: Boolean
    get() = isLenient
    set(value) { isLenient = value }

/** The result of a function that returns nothing. */
class NoResult private constructor() {
    companion object {
        @JvmField
        val INSTANCE = NoResult()
    }
}

/** A node of a tagged document (markup): its tag's name. */
interface TaggedNode {
    val tagName: CharSequence
}
