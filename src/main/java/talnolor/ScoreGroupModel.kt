package talnolor

import kotlinx.serialization.Serializable

/* The parts of HCIConnectionScoreGroupSettings. */

/** A group of connections scored alike. */
@Serializable
class ConnectionScoreGroup {
    object ConnectionScoreGroupSerializer : KSerializer<ConnectionScoreGroup> by serializer()
}

/** An entry of the selection between the score groups. */
@Serializable
class SelectionEntry {
    object SelectionEntrySerializer : KSerializer<SelectionEntry> by serializer()
}

/** How the score groups are offered; RADIO: one of them at a time. */
@Serializable
enum class Variant { RADIO }

/* kotlinx.serialization's structure decoder and encoder under the names the score group settings' serializer uses. */

typealias KSerialCastBaby = kotlinx.serialization.encoding.CompositeDecoder
typealias KSerialPRONT = kotlinx.serialization.encoding.CompositeEncoder

fun KSerialPRONT.shouldWrite(descriptor: SerialDescriptor, index: Int): Boolean = shouldEncodeElementDefault(descriptor, index)

@Suppress("UNCHECKED_CAST")
fun KSerialPRONT.encodeNullableSerializable(descriptor: SerialDescriptor, index: Int, serializer: KSerializer<*>, value: Any?) =
    encodeNullableSerializableElement(descriptor, index, serializer as KSerializer<Any>, value)
