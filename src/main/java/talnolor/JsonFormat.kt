/*
 * Implements kotlinx.serialization's StringFormat on top of a configuration object and a
 * serializers module, with entry points for both strings and JsonElement trees. Strings are
 * decoded by a streaming decoder over a lexer and encoded into a writer whose char buffer is
 * borrowed from a pool. Trees are decoded by a decoder chosen from the element's kind. DEFAULT is
 * one shared instance built with an empty module.
 */
package talnolor

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.StringFormat
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonLiteral

abstract class JsonFormat(val configuration: JsonConfiguration, override val serializersModule: SerializersModule) : StringFormat {
    val buffer = JsonBuffer()

    override fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, string: String): T {
        val lexer: TypedValueDecoder = Lexers.create(this, string)
        val decodeSerializableValue: T = StreamingJsonDecoder(this, WriteMode.OBJ, lexer, deserializer.descriptor, null).decodeSerializableValue(deserializer)
        // Runs only after the value is decoded, so it checks whatever input remains past that
        // value.
        lexer.expectEof()
        return decodeSerializableValue
    }

    override fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String {
        val writer = JsonWriter()
        // The buffer taken here is handed back in the finally block, so it returns to the pool
        // even when encoding throws.
        writer.setArray(CharArrayPool.take(128))
        try {
            JsonEncoders.encodeTo(this, writer, serializer, value)
            return writer.toString()
        } finally {
            CharArrayPool.release(writer.getArray())
        }
    }

    fun <T> parseJson(deserializer: DeserializationStrategy<T>, element: JsonElement): T {
        // Objects, arrays and primitives each get their own tree decoder. JsonNull is matched by
        // equality because it is a single object, and any other element kind throws
        // UnknownItemException.
        val treeDecoder: AbstractJsonTreeDecoder = when (element) {
            is JsonObject -> JsonTreeDecoder(this, element, null, 12)
            is JsonArray -> JsonArrayDecoder(this, element)
            is JsonLiteral, JsonNull -> JsonPrimitiveDecoder(this, element as JsonPrimitive, null)
            else -> throw UnknownItemException()
        }
        return treeDecoder.decodeSerializableValue(deserializer)
    }

    fun toJson(obj: Any?, serializer: KSerializer<*>): JsonElement {
        return TreeJsonEncoder.writeJson(this, obj, serializer)
    }

    class Default(configuration: JsonConfiguration, serializersModule: SerializersModule) :
        JsonFormat(configuration, serializersModule)

    companion object {
        @JvmField
        val DEFAULT = Default(
            JsonConfiguration(
                false, false, false, false, false, true, "    ", false, false, "type",
                false, true, false, false, false, ClassDiscriminatorMode.POLYMORPHIC
            ),
            EmptySerializersModule()
        )
    }
}
