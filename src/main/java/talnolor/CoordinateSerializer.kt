/*
 * Plugs Coordinate into kotlinx.serialization by handing both directions to a list-of-doubles
 * serializer, so x and y travel by position rather than by name.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// Encodes a coordinate as a two-element list of doubles.
object CoordinateSerializer : KSerializer<Coordinate> {
    val listDeserializer = ListSerializer(Double.serializer())

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.belteria.common.geo.Coordinate") {}

    override fun deserialize(decoder: Decoder): Coordinate {
        val items = listDeserializer.deserialize(decoder)
        // Only indices 0 and 1 are read: [3.5, 7.0] gives x 3.5 and y 7.0, and a list with fewer
        // than two entries throws.
        return Coordinate(items[0], items[1])
    }

    override fun serialize(encoder: Encoder, value: Coordinate) {
        listDeserializer.serialize(encoder, listOf(value.x, value.y))
    }
}
