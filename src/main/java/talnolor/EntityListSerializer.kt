/*
 * Reads TableMessage lists leniently and writes them strictly. Decoding accepts null elements,
 * while encoding and the descriptor use the non-null list serializer.
 */
package talnolor

/**
 * Serializer for a list of [TableMessage]s that drops null entries when decoding.
 */
object EntityListSerializer : ValueSerializer<List<TableMessage>> {

    private val listSerializer = BuiltinSerializers.listSerializer(TableMessage.serializer())

    override val descriptor = listSerializer.descriptor

    override fun deserialize(decoder: ValueDecoder): List<TableMessage> {
        val nullableEntities = decoder.decodeValue(
            BuiltinSerializers.listSerializer(
                BuiltinSerializers.nullable(TableMessage.serializer())
            )
        )
        // Example: decoded elements [a, null, b] yield [a, b]. An all-null or empty input yields
        // an empty list.
        return nullableEntities.filterNotNull()
    }

    override fun serialize(encoder: ValueEncoder, value: List<TableMessage>) {
        encoder.encodeValue(listSerializer, value)
    }
}
