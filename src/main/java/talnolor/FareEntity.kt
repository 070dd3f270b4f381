/*
 * Models a fare entity as four mutable string lists and maps them to JSON keys ID, ON, PN and XV
 * through a hand-written generated-style serializer. The file-level suppression allows use of the
 * internal kotlinx GeneratedSerializer and PluginGeneratedSerialDescriptor types. The descriptor,
 * childSerializers, deserialize and serialize all rely on the same element order, with indices 0
 * to 3, so any added or reordered property must change all four together. Every key is optional: a
 * missing key decodes to an empty list, and an empty list is left out on encoding unless the
 * format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Serializable(with = FareEntity.FareEntitySerializer::class)
public class FareEntity {
    /**
     * Element 0, key ID; deserialize also falls back to an empty list when ID is absent.
     */
    public var idList: List<String> = listOf()

    public var onList: List<String> = listOf()

    public var pnList: List<String> = listOf()

    public var xvList: List<String> = listOf()

    public companion object

    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    public object FareEntitySerializer : GeneratedSerializer<FareEntity> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIFareEntity", this, 4).apply {
                addElement("ID", true)
                addElement("ON", true)
                addElement("PN", true)
                addElement("XV", true)
            }

        /**
         * The position in this array is the element index, matching the addElement order above.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            ListSerializer(String.serializer()),
            ListSerializer(String.serializer()),
            ListSerializer(String.serializer()),
            ListSerializer(String.serializer()),
        )

        override fun deserialize(decoder: Decoder): FareEntity {
            // Records which elements were read: 0x1 for index 0, 0x2 for index 1, 0x4 for index 2
            // and 0x8 for index 3.
            var bitMask0 = 0
            var local0: List<String>? = null
            var local1: List<String>? = null
            var local2: List<String>? = null
            var local3: List<String>? = null
            decoder.decodeStructure(descriptor) {
                // In sequential mode the decoder supplies all four elements in index order, so
                // each one is read once with no index lookup and every bit is set.
                if (decodeSequentially()) {
                    local0 = decodeSerializableElement(descriptor, 0, ListSerializer(String.serializer()))
                    bitMask0 = bitMask0 or 0x1
                    local1 = decodeSerializableElement(descriptor, 1, ListSerializer(String.serializer()))
                    bitMask0 = bitMask0 or 0x2
                    local2 = decodeSerializableElement(descriptor, 2, ListSerializer(String.serializer()))
                    bitMask0 = bitMask0 or 0x4
                    local3 = decodeSerializableElement(descriptor, 3, ListSerializer(String.serializer()))
                    bitMask0 = bitMask0 or 0x8
                } else while (true) {
                    // Otherwise elements arrive in any order, and decodeElementIndex gives each
                    // index present until DECODE_DONE ends the loop.
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> {
                            // If the same key appears again, the value already read is passed back
                            // as the previous value.
                            local0 = decodeSerializableElement(descriptor, 0, ListSerializer(String.serializer()), local0)
                            bitMask0 = bitMask0 or 0x1
                        }
                        1 -> {
                            local1 = decodeSerializableElement(descriptor, 1, ListSerializer(String.serializer()), local1)
                            bitMask0 = bitMask0 or 0x2
                        }
                        2 -> {
                            local2 = decodeSerializableElement(descriptor, 2, ListSerializer(String.serializer()), local2)
                            bitMask0 = bitMask0 or 0x4
                        }
                        3 -> {
                            local3 = decodeSerializableElement(descriptor, 3, ListSerializer(String.serializer()), local3)
                            bitMask0 = bitMask0 or 0x8
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            return FareEntity().also { struct ->
                struct.idList = if ((bitMask0 and 0x1) == 0) listOf() else local0!!
                struct.onList = if ((bitMask0 and 0x2) == 0) listOf() else local1!!
                struct.pnList = if ((bitMask0 and 0x4) == 0) listOf() else local2!!
                struct.xvList = if ((bitMask0 and 0x8) == 0) listOf() else local3!!
            }
        }

        override fun serialize(encoder: Encoder, value: FareEntity) {
            encoder.encodeStructure(descriptor) {
                // Writes the element when the encoder wants defaults or when the list differs from
                // the empty default. Example: with default encoding off, idList [] and onList
                // ["x"] produce only the ON key.
                if (shouldEncodeElementDefault(descriptor, 0) || value.idList != listOf<String>()) {
                    encodeSerializableElement(descriptor, 0, ListSerializer(String.serializer()), value.idList)
                }
                if (shouldEncodeElementDefault(descriptor, 1) || value.onList != listOf<String>()) {
                    encodeSerializableElement(descriptor, 1, ListSerializer(String.serializer()), value.onList)
                }
                if (shouldEncodeElementDefault(descriptor, 2) || value.pnList != listOf<String>()) {
                    encodeSerializableElement(descriptor, 2, ListSerializer(String.serializer()), value.pnList)
                }
                if (shouldEncodeElementDefault(descriptor, 3) || value.xvList != listOf<String>()) {
                    encodeSerializableElement(descriptor, 3, ListSerializer(String.serializer()), value.xvList)
                }
            }
        }

        /**
         * FareEntity has no type parameters, so there are no parameter serializers.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
    }
}
