/*
 * Serializes message lists through the table-message list serializer, writing out only entries
 * that are not hidden. It reads lists back unchanged.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ListSerializer2 : KSerializer<List<TableMessage>> {
    private val delegateSerializer = TableMessageListSerializer
    /**
     * Reusing the delegate's descriptor makes the encoded format identical to the delegate's.
     */
    override val descriptor: SerialDescriptor = TableMessageListSerializer.descriptor

    override fun serialize(encoder: Encoder, value: List<TableMessage>) {
        // Hidden entries never reach the output, so a list of three messages with one hidden
        // serializes as two, and decoding that output returns two.
        val filtered = value.filter { !it.hidden }
        encoder.encodeSerializableValue(delegateSerializer, filtered)
    }

    override fun deserialize(decoder: Decoder): List<TableMessage> {
        return decoder.decodeSerializableValue(delegateSerializer)
    }
}
