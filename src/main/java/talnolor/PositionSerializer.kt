package talnolor

/**
 * A LngLat goes on the wire as a bare array of doubles, with no object around it.
 */
object PositionSerializer : KSerializer<LngLat> {
    val arraySerializer: DoubleArraySerializer = DoubleArraySerializer

    override fun deserialize(decoder: Decoder): LngLat {
        return LngLat(coordinates = arraySerializer.deserialize(decoder))
    }

    override val descriptor: SerialDescriptor
        get() = SerialDescriptors.named("Position", arraySerializer.descriptor)

    override fun serialize(encoder: Encoder, value: LngLat) {
        val coordinates = value.coordinates
        arraySerializer.serialize(encoder, coordinates)
    }
}
