package talnolor

import okio.Buffer

object PacketDecoder {

    @JvmStatic
    fun decodePacket(packet: PacketPayload): DecodedPacket? {
        val data = packet.data
        // Packets under two bytes lack the opcode and yield null.
        if (data.size < 2) return null
        val buffer = Buffer()
        buffer.write(data)

        // the first two bytes hold the code, the rest is read as text
        val opcode = buffer.readShort()

        // This is empty when the packet holds exactly two bytes.
        val bytes = buffer.readUtf8()

        return DecodedPacket(opcode = opcode, body = bytes)
    }
}
