/*
 * Serializes kotlinx JsonPrimitive values and works only with JSON encoders and decoders. Decoding
 * reads a whole JSON element and accepts it only if it is a primitive. Encoding sends JsonNull to
 * the null serializer and any other primitive to the literal serializer. The file-level
 * suppressions and opt-in allow use of internal library members such as JsonDecodingException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonLiteral
import kotlinx.serialization.json.JsonLiteralSerializer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonNullSerializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.asJsonDecoder
import kotlinx.serialization.json.asJsonEncoder
import kotlinx.serialization.json.internal.JsonDecodingException

/**
 * Serializer for [JsonPrimitive].
 */
public object JsonPrimitiveSerializer : KSerializer<JsonPrimitive> {
    /**
     * Declared as a string primitive kind under the library's own JsonPrimitive serial name.
     */
    override val descriptor: SerialDescriptor = buildSerialDescriptor("kotlinx.serialization.json.JsonPrimitive", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JsonPrimitive {
        val result = decoder.asJsonDecoder().decodeJsonElement()
        // An object or array here fails with JsonDecodingException, which names the element's
        // class and includes its text.
        if (result !is JsonPrimitive) {
            throw JsonDecodingException(-1, "Unexpected JSON element, expected JsonPrimitive, had ${result::class}", result.toString())
        }
        return result
    }

    override fun serialize(encoder: Encoder, value: JsonPrimitive) {
        // asJsonEncoder throws for non-JSON encoders, so this call acts as a format check even
        // though its result is not kept.
        encoder.asJsonEncoder()
        if (value is JsonNull) {
            encoder.encodeSerializableValue(JsonNullSerializer, JsonNull)
        } else {
            // In the library, JsonNull and JsonLiteral are the JsonPrimitive kinds, so every
            // non-null primitive reaches this cast.
            encoder.encodeSerializableValue(JsonLiteralSerializer, value as JsonLiteral)
        }
    }
}
