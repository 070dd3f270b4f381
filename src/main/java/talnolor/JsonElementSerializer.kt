/*
 * kotlinx.serialization serializer for any JsonElement that works only through the JSON format.
 * Decoding reads one whole element from the JSON decoder. Encoding dispatches on the element's
 * runtime kind to the primitive, array or object serializer.
 */
package talnolor

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

object JsonElementSerializer : KSerializer<JsonElement> {
    override val descriptor: SerialDescriptor =
        buildSerialDescriptor(
            "kotlinx.serialization.json.JsonElement",
            PolymorphicKind.OPEN,
            emptyArray<SerialDescriptor>(),
            DescriptorBuilderLambda(1)
        )

    override fun deserialize(decoder: Decoder): JsonElement =
        decoder.asJsonDecoder().decodeJsonElement()

    override fun serialize(encoder: Encoder, value: JsonElement) {
        // The returned JSON encoder is discarded, and the encoding below goes through the original
        // encoder.
        encoder.asJsonEncoder()
        when (value) {
            is JsonPrimitive -> encoder.encodeSerializableValue(JsonPrimitiveSerializer, value)
            is JsonArray -> encoder.encodeSerializableValue(JsonArraySerializer, value)
            is JsonObject -> encoder.encodeSerializableValue(JsonObjectSerializer, value)
            else -> throw UnknownPayloadException()
        }
    }
}
