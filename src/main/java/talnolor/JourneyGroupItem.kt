/*
 * Models a journey group item holding messages, icon and journeyRef, with a hand-written
 * kotlinx.serialization serializer that maps them to the element names msgL, icoX and jnyRef.
 * Deserialization either reads all three elements in order or loops over the element indexes
 * reported by the format, setting a bit for each element it reads. Fields that are never read fall
 * back to their defaults, an empty list or null. Serialization skips fields equal to their
 * defaults unless the format asks for defaults. The list serializer sits in a companion array that
 * both directions use.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.SerializationException


class JourneyGroupItem {
    /**
     * These defaults must match the fallbacks in deserialize and the skip checks in serialize, so
     * change all three together.
     */
    var messages: List<HciMessage> = emptyList<HciMessage>()
    var icon: Int? = null
    var journeyRef: Int? = null

    @Serializer2
    object JourneyGroupItemSerializer : ParameterizedSerializer<JourneyGroupItem> {
        /**
         * The descriptor has three elements, each marked optional by the true argument, so input
         * that lacks any of them is still accepted.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIJourneyGroupItem", this, 3).apply {
            addElement("msgL", true)
            addElement("icoX", true)
            addElement("jnyRef", true)
        }

        /**
         * The order must match descriptor indexes 0 to 2; icon and journeyRef use nullable Int
         * serializers.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(serializers[0]!!, Int.serializer().nullable, Int.serializer().nullable)

        override fun deserialize(decoder: ValueDecoder): JourneyGroupItem {
            val serialDesc = descriptor
            val input = decoder.beginStructure(serialDesc)
            // Bit n is set once element n has been read.
            var readMask: Int
            var readMessages: List<HciMessage>?
            var readIcon: Int?
            var readJourneyRef: Int?
            if (input.decodeSequentially()) {
                // In sequential mode the elements arrive in descriptor order, so each is read by
                // its fixed index with no previous value.
                readMessages = input.decodeSerializableElement(
                    serialDesc,
                    0,
                    serializers[0]!!,
                    null,
                ) as List<HciMessage>
                readIcon =
                    input.decodeNullableSerializableElement(
                        serialDesc,
                        1,
                        Int.serializer(),
                        null,
                    )
                readJourneyRef =
                    input.decodeNullableSerializableElement(
                        serialDesc,
                        2,
                        Int.serializer(),
                        null,
                    )
                // 7 is 1 or 2 or 4, which marks all three elements as read.
                readMask = 7
            } else {
                // Otherwise the format reports element indexes in any order until it returns -1.
                var flag = true
                readMask = 0
                readMessages = null
                readJourneyRef = null
                readIcon = null
                while (flag) {
                    val index = input.decodeElementIndex(serialDesc)
                    when (index) {
                        -1 -> {
                            flag = false
                        }

                        0 -> {
                            // The previous value is passed in, so a repeated element is handed to
                            // the serializer with what was read before.
                            readMessages =
                                input.decodeSerializableElement(
                                    serialDesc,
                                    0,
                                    serializers[0]!!,
                                    readMessages,
                                ) as List<HciMessage>
                            // For example, reading indexes 0 and 2 only gives mask 1 or 4, which
                            // is 5.
                            readMask = readMask or 1
                        }

                        1 -> {
                            readIcon =
                                input.decodeNullableSerializableElement(
                                    serialDesc,
                                    1,
                                    Int.serializer(),
                                    readIcon,
                                )
                            readMask = readMask or 2
                        }

                        2 -> {
                            readJourneyRef =
                                input.decodeNullableSerializableElement(
                                    serialDesc,
                                    2,
                                    Int.serializer(),
                                    readJourneyRef,
                                )
                            readMask = readMask or 4
                        }

                        else -> throw SerializationException("An unknown field for index $index")
                    }
                }
            }

            // The structure is closed only after every element has been consumed and before the
            // result is built.
            input.endStructure(serialDesc)
            return JourneyGroupItem().apply {
                // With mask 5, messages and journeyRef take the decoded values and icon falls back
                // to null.
                if (readMask and 1 == 0) {
                    messages = emptyList<HciMessage>()
                } else {
                    // Bit 1 is set only after the cast assigned a non-null list, so this assertion
                    // holds.
                    messages = readMessages!!
                }
                if (readMask and 2 == 0) {
                    icon = null
                } else {
                    icon = readIcon
                }
                if (readMask and 4 == 0) {
                    journeyRef = null
                } else {
                    journeyRef = readJourneyRef
                }
            }
        }

        override fun serialize(
            encoder: Encoder,
            value: JourneyGroupItem,
        ) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            val elementSerializers = serializers

            // The list is compared by equality, so any empty list counts as the default and is
            // omitted unless the format encodes defaults.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || value.messages != emptyList<HciMessage>()) {
                output.encodeSerializableElement(
                    serialDesc,
                    0,
                    elementSerializers[0]!!,
                    value.messages,
                )
            }

            // A null icon is omitted by the same rule, and so is a null journeyRef below.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || value.icon != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    1,
                    Int.serializer(),
                    value.icon,
                )
            }

            if (output.shouldEncodeElementDefault(serialDesc, 2) || value.journeyRef != null) {
                output.encodeNullableSerializableElement(
                    serialDesc,
                    2,
                    Int.serializer(),
                    value.journeyRef,
                )
            }
            output.endStructure(serialDesc)
        }

        /**
         * The class has no type parameters, so an empty array is returned.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = KernelErrors.EMPTY_DESCRIPTORS
    }

    companion object {
        /**
         * Slots 1 and 2 stay null because those elements use Int.serializer() directly.
         */
        private val serializers: Array<KSerializer<Any?>?> =
            arrayOf(
                ListSerializer(HciMessage.serializer()) as KSerializer<Any?>,
                null,
                null,
            )

        /**
         * Returns the single serializer object for this class.
         */
        fun serializer(): KSerializer<JourneyGroupItem> = JourneyGroupItem.JourneyGroupItemSerializer
    }
}
