/*
 * Casts a generic Decoder or Encoder to its Json-specific form so serializers can reach JSON
 * elements directly; any other format fails with IllegalStateException naming the actual class.
 */
package talnolor

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder

fun Decoder.asJsonDecoder(): JsonDecoder = this as? JsonDecoder
    ?: error("This serializer can be used only with Json format." +
        "Expected Decoder to be JsonDecoder, got ${this::class}")


fun Encoder.asJsonEncoder(): JsonEncoder = this as? JsonEncoder
    ?: error("This serializer can be used only with Json format." +
        "Expected Encoder to be JsonEncoder, got ${this::class}")
