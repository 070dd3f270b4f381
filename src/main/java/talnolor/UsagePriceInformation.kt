/*
 * Pairs an optional text with an optional value and serializes both as two optional string
 * elements. Nulls are omitted on output unless the format requests defaults. On input a missing
 * key stays null, e.g. {"value":"2.50"} decodes to text = null, value = "2.50". The opt-in permits
 * the APIs marked InternalSerializationApi.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Price information of a usage, consisting of a text and a value.
 */
public data class UsagePriceInformation public constructor(
    val text: String? = null,
    val value: String? = null
) {
    public companion object {
        /** Returns the serializer for [UsagePriceInformation]. */
        public fun serializer(): KSerializer<UsagePriceInformation> = UsagePriceInformationSerializer
    }

    public object UsagePriceInformationSerializer : GeneratedSerializer<UsagePriceInformation> {
        /**
         * Element 0 is "text" and element 1 is "value"; both are marked optional, so an empty
         * object decodes without error.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("de.talnolor.spf.service.UsagePriceInformation", UsagePriceInformationSerializer, 2).apply {
                addElement("text", true)
                addElement("value", true)
            }

        override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf(String.serializer().nullable, String.serializer().nullable)

        /**
         * For example, UsagePriceInformation("Fare", null) writes only the "text" element when
         * defaults are not requested.
         */
        override fun serialize(encoder: Encoder, value: UsagePriceInformation) {
            val output = encoder.beginStructure(descriptor)
            if (output.shouldEncodeElementDefault(descriptor, 0) || value.text != null) {
                output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.text)
            }

            if (output.shouldEncodeElementDefault(descriptor, 1) || value.value != null) {
                output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.value)
            }

            output.endStructure(descriptor)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

        /**
         * Collects the elements into locals and builds the immutable data class once at the end.
         */
        override fun deserialize(decoder: Decoder): UsagePriceInformation {
            val descriptor = descriptor
            val input = decoder.beginStructure(descriptor)

            var text: String? = null
            var value: String? = null
            // Sequential decoders deliver both elements in index order without reporting indices.
            if (input.decodeSequentially()) {
                text = input.decodeNullableSerializableElement(descriptor, 0, String.serializer())
                value = input.decodeNullableSerializableElement(descriptor, 1, String.serializer())
            } else {
                // Reads indices until -1 marks the end; any index other than 0 or 1 raises
                // UnknownFieldException.
                loop@ while (true) {
                    when (val index = input.decodeElementIndex(descriptor)) {
                        -1 -> break@loop
                        // Passing the current text lets the decoder handle a repeated key by
                        // replacing the earlier value.
                        0 -> text = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), text)
                        1 -> value = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), value)
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            input.endStructure(descriptor)
            // Any element that never appeared is still null here, which matches the constructor
            // defaults.
            return UsagePriceInformation(text, value)
        }
    }
}
