/*
 * Holds one tariff filter setting: a required appearance, category and option list, plus an
 * optional default option and persistence flag. A hand-written kotlinx serializer maps the last
 * two to the serial names default and persistent. The enum and list serializers sit in the
 * companion's serializers array at the indices of the elements they handle, with null in the other
 * slots. Decoding records in a bit mask which elements arrived and rejects input missing any of
 * the first three. Encoding always writes those three and writes the optional ones only when they
 * differ from their defaults or the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package talnolor

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * defaultOption defaults to null and isPersistent to false, and these are exactly the elements the
 * serializer may omit.
 */
data class TariffFilter(
    val appearance: TariffFilterAppearance,
    val category: String,
    val options: List<String>,
    val defaultOption: String? = null,
    val isPersistent: Boolean = false,
) {
    object Serializer : GeneratedSerializer<TariffFilter> {
        /**
         * Only elements 3 and 4 are marked optional, and their serial names differ from the
         * property names.
         */
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.tariff.filters.config.TariffFilter", Serializer, 5).apply {
            addElement("appearance", false)
            addElement("category", false)
            addElement("options", false)
            addElement("default", true)
            addElement("persistent", true)
        }

        override fun childSerializers(): Array<KSerializer<*>> {
            val stringSerializer = String.serializer()
            // Slots 0 and 2 come from the companion array, whose entries at those indices are
            // non-null; the other three use built-in serializers.
            return arrayOf(serializers[0]!!, stringSerializer, serializers[2]!!, stringSerializer.nullable, BooleanSerializer)
        }

        @Suppress("UNCHECKED_CAST")
        override fun deserialize(decoder: Decoder): TariffFilter {
            val desc: SerialDescriptor = descriptor
            val composite: CompositeDecoder = decoder.beginStructure(desc)
            // Only indices 0 and 2 are read from this array.
            val elementSerializers = TariffFilter.serializers

            var appearance: TariffFilterAppearance? = null

            var category: String? = null
            var options: List<String>? = null
            var defaultOption: String? = null
            // Starts at false to match the constructor default, so an absent persistent key yields
            // false.
            var persistent = false

            // Bit n is set once element n has been read
            var seenMask: Int
            // In sequential mode all five elements are read in order and the mask is set to 31.
            if (composite.decodeSequentially()) {
                appearance = composite.decodeSerializableElement(desc, 0, elementSerializers[0]!!, null) as TariffFilterAppearance
                category = composite.decodeStringElement(desc, 1)
                options = composite.decodeSerializableElement(desc, 2, elementSerializers[2]!!, null) as List<String>
                defaultOption = composite.decodeNullableSerializableElement(desc, 3, String.serializer(), null)
                persistent = composite.decodeBooleanElement(desc, 4)
                seenMask = 31
            } else {
                var flag: Boolean = true
                seenMask = 0
                while (flag) {
                    val index = composite.decodeElementIndex(desc)
                    when (index) {
                        -1 -> flag = false
                        0 -> {
                            appearance = composite.decodeSerializableElement(desc, 0, elementSerializers[0]!!, appearance) as TariffFilterAppearance
                            seenMask = seenMask or 1
                        }
                        1 -> {
                            // The string is decoded directly, so a repeated key simply overwrites
                            // the earlier value.
                            category = composite.decodeStringElement(desc, 1)
                            seenMask = seenMask or 2
                        }
                        2 -> {
                            options = composite.decodeSerializableElement(desc, 2, elementSerializers[2]!!, options) as List<String>
                            seenMask = seenMask or 4
                        }
                        3 -> {
                            defaultOption = composite.decodeNullableSerializableElement(desc, 3, String.serializer(), defaultOption)
                            seenMask = seenMask or 8
                        }
                        4 -> {
                            persistent = composite.decodeBooleanElement(desc, 4)
                            seenMask = seenMask or 16
                        }
                        else -> throw SerializationException("An unknown field for index $index")
                    }
                }
            }
            composite.endStructure(desc)
            // appearance, category and options are required
            if (7 != (seenMask and 7)) {
                // Example: input with appearance and options but no category gives 1 or 4 = 5, and
                // 5 and 7 = 5, not 7, so the missing-field exception is raised with the mask and
                // descriptor, which identify category.
                throwMissingFieldException(seenMask, 7, descriptor)
            }
            // Passing the mask check means all three required locals were assigned non-null
            // values, so these assertions hold.
            return TariffFilter(appearance!!, category!!, options!!, defaultOption, persistent)
        }

        override fun serialize(encoder: Encoder, value: TariffFilter) {
            val desc: SerialDescriptor = descriptor
            val composite: CompositeEncoder = encoder.beginStructure(desc)

            val elementSerializers = TariffFilter.serializers
            // The required elements are written unconditionally.
            composite.encodeSerializableElement(desc, 0, elementSerializers[0]!!, value.appearance)
            composite.encodeStringElement(desc, 1, value.category)
            composite.encodeSerializableElement(desc, 2, elementSerializers[2]!!, value.options)
            if (composite.shouldEncodeElementDefault(desc, 3) || value.defaultOption != null) {
                composite.encodeNullableSerializableElement(desc, 3, String.serializer(), value.defaultOption)
            }
            // false is the default, so the flag is omitted unless it is true or defaults are
            // forced.
            if (composite.shouldEncodeElementDefault(desc, 4) || value.isPersistent) {
                composite.encodeBooleanElement(desc, 4, value.isPersistent)
            }
            composite.endStructure(desc)
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        val serializers: Array<KSerializer<Any?>?> = arrayOf(
            EnumSerializers.create("de.talnolor.tariff.filters.config.TariffFilterAppearance", TariffFilterAppearance.values()) as KSerializer<Any?>,
            null,
            ListSerializer(String.serializer()) as KSerializer<Any?>,
            null,
            null,
        )

        fun serializer(): KSerializer<TariffFilter> = Serializer
    }
}
