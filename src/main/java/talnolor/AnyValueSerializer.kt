/*
 * Converts between loosely typed Kotlin values and JSON primitives by handing all reading and
 * writing to the JSON element serializer, so the format only ever sees an ordinary JSON value.
 * Reading tries Int, then Boolean, then Double, then raw text. Writing turns String, Int, Double
 * and Boolean into primitives, and any other value into JSON null.
 */
package talnolor

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

object AnyValueSerializer : ValueSerializer<Any> {
    @JvmField
    val elementSerializer: ValueSerializer<JsonElement> = JsonElement.serializer()

    // Uses the descriptor of the JSON value serializer
    override val descriptor: StructureDescriptor = elementSerializer.descriptor

    override fun deserialize(decoder: ValueDecoder): Any {
        val element = elementSerializer.deserialize(decoder)
        // The order decides the type: "3" gives Int 3, "true" gives Boolean, "2.5" gives Double
        // 2.5, and a JSON null gives the text "null". jsonPrimitive throws for objects and arrays.
        return element.jsonPrimitive.intOrNull
            ?: element.jsonPrimitive.booleanOrNull
            ?: element.jsonPrimitive.content.toDoubleOrNull()
            ?: element.jsonPrimitive.content
    }

    override fun serialize(encoder: ValueEncoder, value: Any) {
        val element: JsonElement = when (value) {
            is String -> JsonPrimitive(value)
            is Int -> JsonPrimitive(value)
            is Double -> JsonPrimitive(value)
            is Boolean -> JsonPrimitive(value)
            else -> JsonNull
        }

        elementSerializer.serialize(encoder, element)
    }
}
