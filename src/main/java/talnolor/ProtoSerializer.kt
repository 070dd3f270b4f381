/*
 * Serializer for StoredMessage. The default is the message's default instance. Reading parses
 * through an adapter over the buffered input and rethrows parse failures as
 * CorruptedDataException. Writing streams the message into the output.
 */
package talnolor

class ProtoSerializer : Serializer<StoredMessage> {
    companion object {
        @JvmStatic
        fun toRect(offset: Long, size: Long): FloatRect {
            return FloatRect(
                OffsetBits.x(offset),
                OffsetBits.y(offset),
                OffsetBits.x(offset) + SizeBits.width(size),
                OffsetBits.y(offset) + SizeBits.height(size)
            )
        }
    }

    override fun getDefaultValue(): StoredMessage {
        return StoredMessage.getDefaultInstance()
    }

    override suspend fun readFrom(input: BufferedInput): StoredMessage {
        val stream = BufferedInput.InputStreamAdapter(input)
        try {
            return StoredMessage.parseFrom(stream)
        } catch (e: ProtoParseException) {
            throw CorruptedDataException("Cannot read proto.", e)
        }
    }

    override suspend fun writeTo(
        t: StoredMessage,
        output: BufferedOutput
    ) {
        t.writeTo(SinkOutputStream(output))
    }
}
