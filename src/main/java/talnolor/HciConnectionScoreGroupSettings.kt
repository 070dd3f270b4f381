/*
 * Holds connection score group settings and serializes them through a hand-built structure
 * serializer with three optional elements: the group list, the selection list and the variant.
 * Decoding reads elements in any order and records which ones appeared in a bit mask. It then
 * fills absent elements with the same defaults the properties start with. Encoding skips an
 * element that still equals its default unless the encoder's shouldWrite asks for it. Element
 * indices 0, 1 and 2 tie together the descriptor, the companion's childSerializers2 array and both
 * code paths, so all of them must keep the same order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.SerializationException

class HciConnectionScoreGroupSettings {
    /**
     * These defaults, empty lists and Variant.RADIO, are repeated in deserialize and serialize. A
     * change here must be made there too, or omitted elements decode to a different value.
     */
    var connectionScoreGroups: List<ConnectionScoreGroup> = emptyList()

    var selectionList: List<SelectionEntry> = emptyList()

    var variant: Variant = Variant.RADIO

    @Serializer2
    object HciConnectionScoreGroupSettingsSerializer :
        GeneratedSerializer<HciConnectionScoreGroupSettings> {

        override val descriptor: SerialDescriptor = run {
            val serialDescriptor =
                PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIConnectionScoreGroupSettings", this, 3)
            // The true flag marks each element optional, matching serialize leaving out default
            // values and deserialize filling them back in.
            serialDescriptor.addElement("conGrpL", true)
            serialDescriptor.addElement("selectL", true)
            serialDescriptor.addElement("variant", true)
            serialDescriptor
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            childSerializers2[0],
            childSerializers2[1],
            childSerializers2[2]
        )

        /**
         * The class has no type parameters, so the shared KernelErrors.EMPTY_DESCRIPTORS array is
         * returned.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return KernelErrors.EMPTY_DESCRIPTORS
        }

        override fun deserialize(decoder: Decoder): HciConnectionScoreGroupSettings {
            val descr = descriptor
            val input: KSerialCastBaby = decoder.beginStructure(descr)
            val childArray: Array<KSerializer<*>> = childSerializers2
            var maskOr = 0
            var running = true
            var decodedVariant: Any? = null
            var decodedSelectionList: Any? = null
            var decodedGroups: Any? = null
            // In sequential mode all three elements are read in index order, and mask 7 marks each
            // one as present. Otherwise indices arrive one at a time until -1 ends the loop.
            if (input.decodeSequentially()) {
                decodedGroups = input.decodeSerializableElement(descr, 0, childArray[0], null)
                decodedSelectionList = input.decodeSerializableElement(descr, 1, childArray[1], null)
                decodedVariant = input.decodeSerializableElement(descr, 2, childArray[2], null)
                maskOr = 7
            } else {
                while (running) {
                    val decodeElementIndex = input.decodeElementIndex(descr)

                    if (decodeElementIndex == -1) {
                        running = false
                    } else if (decodeElementIndex == 0) {
                        // A repeated index passes the value decoded before as the previous value.
                        // Bits 1, 2 and 4 record the groups, the selection list and the variant.
                        decodedGroups = input.decodeSerializableElement(descr, 0, childArray[0], decodedGroups)
                        maskOr = maskOr or 1
                    } else if (decodeElementIndex == 1) {
                        decodedSelectionList = input.decodeSerializableElement(descr, 1, childArray[1], decodedSelectionList)
                        maskOr = maskOr or 2
                    } else if (decodeElementIndex == 2) {
                        decodedVariant = input.decodeSerializableElement(descr, 2, childArray[2], decodedVariant)
                        maskOr = maskOr or 4
                    } else {
                        throw SerializationException("An unknown field for index $decodeElementIndex")
                    }
                }
            }
            input.endStructure(descr)
            val hCIConnectionScoreGroupSettings = HciConnectionScoreGroupSettings()
            // For example, input containing only "variant" yields mask 4. Both lists then stay
            // empty and the variant is taken from the input.
            if (maskOr and 1 == 0) {
                hCIConnectionScoreGroupSettings.connectionScoreGroups = emptyList()
            } else {
                hCIConnectionScoreGroupSettings.connectionScoreGroups =
                    ((decodedGroups as List<ConnectionScoreGroup>))
            }
            if (maskOr and 2 == 0) {
                hCIConnectionScoreGroupSettings.selectionList = emptyList()
            } else {
                hCIConnectionScoreGroupSettings.selectionList =
                    ((decodedSelectionList as List<SelectionEntry>))
            }
            if (maskOr and 4 == 0) {
                hCIConnectionScoreGroupSettings.variant = Variant.RADIO
            } else {
                hCIConnectionScoreGroupSettings.variant =
                    ((decodedVariant as Variant))
            }
            return hCIConnectionScoreGroupSettings
        }

        override fun serialize(encoder: Encoder, value: HciConnectionScoreGroupSettings) {
            val descr = descriptor
            val kSerialPRONT: KSerialPRONT = encoder.beginStructure(descr)
            val childArray: Array<KSerializer<*>> = childSerializers2
            // Each element is written when shouldWrite requests it or its value differs from the
            // default. With both lists empty, variant RADIO and shouldWrite false for every index,
            // only the empty structure is written.
            if (kSerialPRONT.shouldWrite(descr, 0) ||
                value.connectionScoreGroups != emptyList<ConnectionScoreGroup>()
            ) {
                kSerialPRONT.encodeNullableSerializable(
                    descr, 0, childArray[0],
                    value.connectionScoreGroups
                )
            }
            if (kSerialPRONT.shouldWrite(descr, 1) ||
                value.selectionList != emptyList<SelectionEntry>()
            ) {
                kSerialPRONT.encodeNullableSerializable(
                    descr, 1, childArray[1],
                    value.selectionList
                )
            }
            if (kSerialPRONT.shouldWrite(descr, 2) || value.variant != Variant.RADIO) {
                kSerialPRONT.encodeNullableSerializable(descr, 2, childArray[2], value.variant)
            }
            kSerialPRONT.endStructure(descr)
        }

    }

    companion object {
        private val childSerializers2: Array<KSerializer<*>> = arrayOf(
            ListSerializer(ConnectionScoreGroup.ConnectionScoreGroupSerializer),
            ListSerializer(SelectionEntry.SelectionEntrySerializer),
            Variant.serializer()
        )

        fun serializer(): KSerializer<HciConnectionScoreGroupSettings> = HciConnectionScoreGroupSettingsSerializer
    }

}
