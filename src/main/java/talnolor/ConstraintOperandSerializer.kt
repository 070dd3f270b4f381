/*
 * Reads and writes a ConstraintOperand as a bare JSON primitive. A quoted string becomes Text; any
 * other primitive is parsed as a double and becomes Number. Encoding writes the held String or
 * Double directly.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonPrimitive

internal object ConstraintOperandSerializer : KSerializer<ConstraintOperand> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("ConstraintOperandDto") {}

    override fun deserialize(decoder: Decoder): ConstraintOperand {
        // Throws IllegalArgumentException for any non-JSON decoder, because telling strings from
        // numbers needs the parsed JsonPrimitive.
        require(decoder is JsonDecoder)
        val primitive = decoder.decodeJsonElement().jsonPrimitive
        return if (primitive.isString) {
            ConstraintOperand.Text(primitive.content)
        } else {
            // Example: an unquoted 3 yields Number(3.0), while "3" in quotes yields Text("3"); a
            // primitive whose content is not numeric, such as true, makes double throw.
            ConstraintOperand.Number(primitive.double)
        }
    }

    override fun serialize(encoder: Encoder, value: ConstraintOperand) = when (value) {
        is ConstraintOperand.Text -> encoder.encodeString(value.value)
        is ConstraintOperand.Number -> encoder.encodeDouble(value.value)
    }
}
