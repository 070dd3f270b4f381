/*
 * Encodes a LngLat as nothing more than its array of double coordinates by handing every read and
 * write to DoubleArraySerializer. The descriptor wraps the array descriptor under the serial name
 * Position, so the encoded shape is that of a plain double array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleArraySerializer

object PositionSerializer : KSerializer<LngLat> {
    val arraySerializer: DoubleArraySerializer = DoubleArraySerializer

    override fun deserialize(decoder: Decoder): LngLat {
        // However many values the decoded array holds become the coordinates unchanged.
        return LngLat(coordinates = arraySerializer.deserialize(decoder))
    }

    override val descriptor: SerialDescriptor
        get() = SerialDescriptor("Position", arraySerializer.descriptor)

    override fun serialize(encoder: Encoder, value: LngLat) {
        val coordinates = value.coordinates
        arraySerializer.serialize(encoder, coordinates)
    }
}
