/*
 * When value is 0, sets a JsonConfigBuilder to lenient and to ignore unknown keys. For any other
 * value, returns a TaggedNode's tag name as a string.
 */
package talnolor

class JsonOrTagNameMapper(val value: Int) : OneArgFunction {
    override fun invoke(input: Any?): Any? = when (value) {
        0 -> {
            val builder = input as JsonConfigBuilder
            builder.ignoreUnknownKeys = true
            builder.lenient = true
            NoResult.INSTANCE
        }
        else -> {
            (input as TaggedNode).tagName.toString()
        }
    }
}
