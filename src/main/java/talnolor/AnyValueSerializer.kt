package talnolor

import kotlinx.serialization.json.JsonElement

object AnyValueSerializer : ValueSerializer<Any> {
    @JvmField
    val elementSerializer: ValueSerializer<JsonElement> = JsonElement.serializer()

    // Uses the descriptor of the JSON value serializer
    override val descriptor: StructureDescriptor = elementSerializer.descriptor

    override fun deserialize(decoder: ValueDecoder): Any {
        val la = elementSerializer.deserialize(decoder)
        // Decoding tries the primary value, then the secondary value, then a double parse, and
        // falls back to the raw content, so it never returns null.
        return JsonValues.primaryValueOrNull(la)
            ?: JsonValues.secondaryValueOrNull(la)
            ?: la.content.parseDoubleOrNull()
            ?: la.content
    }

    override fun serialize(encoder: ValueEncoder, value: Any) {
        // Only String, Int, Double and Boolean keep their value; any other type, such as Long or
        // Float, is written as JSON null.
        val la: JsonElement = when (value) {
            is String -> JsonValues.stringValue(value)
            is Int -> JsonValues.numberValue(value)
            is Double -> JsonValues.numberValue(value)
            is Boolean -> LiteralJsonValue(value, false, null)
            else -> NullJsonValue
        }

        elementSerializer.serialize(encoder, la)
    }
}
