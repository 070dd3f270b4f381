/*
 * Event is a table item with thirteen fields, and EventSerializer converts it to and from an
 * encoded structure. Each field has a fixed element index from 0 to 12, set by the order of the
 * addElement calls. serialize writes the elements in that order. deserialize reads them either
 * sequentially or through an index loop that sets one bit per element in a mask. The mask-taking
 * constructor then checks that all thirteen bits are present. The companion's typeSerializers
 * array is shared by all three serializer methods and supplies the list serializer for messages at
 * index 12.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

@SerializableModel
class Event : TableItem {
    /**
     * Element 0. It is required and never null once constructed.
     */
    val name: String
    /**
     * Nullable, but during decoding it still counts as a required element: the mask check wants
     * its bit set even when the value is null.
     */
    val description: String?
    val additionalDescription: String?
    val extId: String
    /**
     * Element 4. The loop decoder starts it at false until the element is read.
     */
    val isAdmissionFree: Boolean
    val iconId: String?
    val category: String
    val webViewUrl: String?
    val location: EventLocation
    val dateTime: EventDateTime
    val imageUrl: String?
    val groupId: String?
    override val messages: List<TableMessage>

    /**
     * Used by deserialize. Bit n of seen is set when element n was read, and 8191 (0x1fff) means
     * all 13 bits are set. For example, 0x1ffe has bit 0 clear, so name was never read and
     * missingFields receives that mask together with the expected value 8191.
     */
    constructor(
        seen: Int,
        name: String?,
        description: String?,
        additionalDescription: String?,
        extId: String?,
        isAdmissionFree: Boolean,
        iconId: String?,
        category: String?,
        webViewUrl: String?,
        location: EventLocation?,
        dateTime: EventDateTime?,
        imageUrl: String?,
        groupId: String?,
        messages: List<TableMessage>?
    ) {
        // All 13 elements are required
        if (8191 != (seen and 0x1fff)) {
            SerialErrors.missingFields(seen, 8191, EventSerializer.descriptor)
        }
        // The !! on name, extId, category, location, dateTime and messages throws
        // NullPointerException if any of them arrives as null. Nullable fields are stored as
        // given.
        this.name = name!!
        this.description = description
        this.additionalDescription = additionalDescription
        this.extId = extId!!
        this.isAdmissionFree = isAdmissionFree
        this.iconId = iconId
        this.category = category!!
        this.webViewUrl = webViewUrl
        this.location = location!!
        this.dateTime = dateTime!!
        this.imageUrl = imageUrl
        this.groupId = groupId
        this.messages = messages!!
    }

    /**
     * For building an event directly in code. There is no mask check, and the non-null parameter
     * types already enforce the required fields.
     */
    constructor(
        name: String,
        description: String?,
        additionalDescription: String?,
        extId: String,
        isAdmissionFree: Boolean,
        iconId: String?,
        category: String,
        webViewUrl: String?,
        location: EventLocation,
        dateTime: EventDateTime,
        imageUrl: String?,
        groupId: String?,
        messages: List<TableMessage>
    ) {
        this.name = name
        this.description = description
        this.additionalDescription = additionalDescription
        this.extId = extId
        this.isAdmissionFree = isAdmissionFree
        this.iconId = iconId
        this.category = category
        this.webViewUrl = webViewUrl
        this.location = location
        this.dateTime = dateTime
        this.imageUrl = imageUrl
        this.groupId = groupId
        this.messages = messages
    }

    /**
     * Returns the same list the messages property holds.
     */
    public override fun messages(): List<TableMessage> {
        return this.messages
    }

    /**
     * Compares all thirteen fields in declaration order and stops at the first difference. ==
     * delegates to each value's equals, so location, dateTime and messages are compared by
     * content.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is Event) {
            return false
        } else {
            if (!(this.name == other.name)) {
                return false
            } else if (!(this.description == other.description)) {
                return false
            } else if (!(this.additionalDescription == other.additionalDescription)) {
                return false
            } else if (!(this.extId == other.extId)) {
                return false
            } else if (this.isAdmissionFree != other.isAdmissionFree) {
                return false
            } else if (!(this.iconId == other.iconId)) {
                return false
            } else if (!(this.category == other.category)) {
                return false
            } else if (!(this.webViewUrl == other.webViewUrl)) {
                return false
            } else if (!(this.location == other.location)) {
                return false
            } else if (!(this.dateTime == other.dateTime)) {
                return false
            } else if (!(this.imageUrl == other.imageUrl)) {
                return false
            } else if (!(this.groupId == other.groupId)) {
                return false
            } else {
                return if (this.messages == other.messages) true else false
            }
        }
    }

    override fun hashCode(): Int {
        // Combines the same thirteen fields as equals, with multiplier 31. Nullable fields use
        // Kotlin's Any?.hashCode extension, which gives 0 for null, so a null description does not
        // throw.
        return ((((((((((((this.name.hashCode() * 31 + this.description.hashCode()) * 31 + this.additionalDescription.hashCode()) * 31 + this.extId.hashCode()) * 31 + this.isAdmissionFree.hashCode()) * 31 + this.iconId.hashCode()) * 31 + this.category.hashCode()) * 31 + this.webViewUrl.hashCode()) * 31 + this.location.hashCode()) * 31 + this.dateTime.hashCode()) * 31 + this.imageUrl.hashCode()) * 31 + this.groupId.hashCode()) * 31 + this.messages.hashCode())
    }

    public override fun toString(): String {
        // Copies the fields into locals before building the text. The output lists them in
        // declaration order.
        val name: String = this.name
        val description: String? = this.description
        val additionalDescription: String? = this.additionalDescription
        val extId: String = this.extId
        val iconId: String? = this.iconId
        val category: String = this.category
        val webViewUrl: String? = this.webViewUrl
        val location: Any = this.location
        val dateTime: Any = this.dateTime
        val imageUrl: String? = this.imageUrl
        val groupId: String? = this.groupId
        return "Event(name=${name}, description=${description}, additionalDescription=${additionalDescription}, extId=${extId}, isAdmissionFree=${this.isAdmissionFree}, iconId=${iconId}, category=${category}, webViewUrl=${webViewUrl}, location=${location}, dateTime=${dateTime}, imageUrl=${imageUrl}, groupId=${groupId}, messages=${this.messages})"
    }

    companion object {
        /**
         * Holds one slot per element index. Only index 12 is filled, with the list serializer for
         * messages. The other elements get their serializers inline in each method.
         * childSerializers, deserialize and serialize all read index 12 from here.
         */
        @JvmField
        val typeSerializers: Array<Serializer<Any>?> = arrayOf(
            null, null, null, null, null, null, null, null, null, null, null, null,
            ListValueSerializer(TableMessage.MessageSerializer.INSTANCE) as Serializer<Any>
        )

        /**
         * Returns the single EventSerializer object. Every Event shares that one instance and its
         * descriptor.
         */
        fun serializer(): Serializer<Event> {
            return EventSerializer
        }
    }

    @InternalSerializer
    object EventSerializer : PluginSerializer<Event> {
        override val descriptor: Descriptor

        init {
            // Declares 13 elements. The order of the following calls fixes each element's index.
            val serialDescriptor = PluginDescriptor("de.talnolor.model.Event", this, 13)
            // The false flag marks the element as not optional, even for fields whose value may be
            // null.
            serialDescriptor.addElement("name", false)
            serialDescriptor.addElement("description", false)
            serialDescriptor.addElement("additionalDescription", false)
            serialDescriptor.addElement("extId", false)
            serialDescriptor.addElement("isAdmissionFree", false)
            serialDescriptor.addElement("iconId", false)
            serialDescriptor.addElement("category", false)
            serialDescriptor.addElement("webViewUrl", false)
            serialDescriptor.addElement("location", false)
            serialDescriptor.addElement("dateTime", false)
            serialDescriptor.addElement("imageUrl", false)
            serialDescriptor.addElement("groupId", false)
            serialDescriptor.addElement("messages", false)
            descriptor = serialDescriptor
        }

        /**
         * Returns one serializer per element, in index order. The six nullable strings are wrapped
         * with Serializers.nullable, the four non-null strings share the plain string serializer,
         * and the messages slot comes from typeSerializers.
         */
        public override fun childSerializers(): Array<Serializer<*>?> {
            val serializers = typeSerializers
            val stringSerializer = StringValueSerializer.INSTANCE
            val descriptionSerializer = Serializers.nullable(stringSerializer)
            val additionalDescriptionSerializer = Serializers.nullable(stringSerializer)
            val iconIdSerializer = Serializers.nullable(stringSerializer)
            val webViewUrlSerializer = Serializers.nullable(stringSerializer)
            val imageUrlSerializer = Serializers.nullable(stringSerializer)
            val groupIdSerializer = Serializers.nullable(stringSerializer)
            val messagesSerializer = serializers[12]
            return arrayOf<Serializer<*>?>(
                stringSerializer,
                descriptionSerializer,
                additionalDescriptionSerializer,
                stringSerializer,
                BooleanValueSerializer.INSTANCE,
                iconIdSerializer,
                stringSerializer,
                webViewUrlSerializer,
                EventLocation.LocationSerializer.INSTANCE,
                EventDateTimeSerializer.INSTANCE,
                imageUrlSerializer,
                groupIdSerializer,
                messagesSerializer
            )
        }

        /**
         * Reads one Event. It opens the structure, fills locals either in sequential mode or
         * through the index loop, closes the structure, and then passes the collected mask to the
         * checking constructor.
         */
        public override fun deserialize(decoder: ValueDecoder): Event {
            val serialDescriptor = descriptor
            val structure = decoder.beginStructure(serialDescriptor)
            val serializers = typeSerializers
            var messages: List<TableMessage>?
            var groupId: String?
            var location: EventLocation?
            var isAdmissionFree: Boolean
            var additionalDescription: String?
            var description: String?
            var seen: Int
            var dateTime: EventDateTime?
            var imageUrl: String?
            var webViewUrl: String?
            var category: String?
            var iconId: String?
            var extId: String?
            var name: String?
            if (structure.decodeSequentially()) {
                name = structure.decodeStringElement(serialDescriptor, 0)
                val stringSerializer = StringValueSerializer.INSTANCE
                description = structure.decodeNullableElement(serialDescriptor, 1, stringSerializer, null)
                additionalDescription = structure.decodeNullableElement(serialDescriptor, 2, stringSerializer, null)
                extId = structure.decodeStringElement(serialDescriptor, 3)
                isAdmissionFree = structure.decodeBooleanElement(serialDescriptor, 4)
                iconId = structure.decodeNullableElement(serialDescriptor, 5, stringSerializer, null)
                category = structure.decodeStringElement(serialDescriptor, 6)
                webViewUrl = structure.decodeNullableElement(serialDescriptor, 7, stringSerializer, null)
                location = structure.decodeElement(serialDescriptor, 8, EventLocation.LocationSerializer.INSTANCE, null)
                dateTime = structure.decodeElement(serialDescriptor, 9, EventDateTimeSerializer.INSTANCE, null)
                imageUrl = structure.decodeNullableElement(serialDescriptor, 10, stringSerializer, null)
                groupId = structure.decodeNullableElement(serialDescriptor, 11, stringSerializer, null)
                // The index-12 serializer is typed as Serializer<Any>, so the result is cast back
                // to the message list.
                messages = structure.decodeElement(serialDescriptor, 12, serializers[12], null) as List<TableMessage>?
                seen = 8191
            } else {
                // In the loop path, every local starts null, or false for the Boolean, and the
                // mask starts at 0. An element that never arrives therefore leaves its bit clear
                // for the constructor check.
                var reading = true
                messages = null
                location = null
                iconId = null
                additionalDescription = null
                groupId = null
                imageUrl = null
                dateTime = null
                webViewUrl = null
                name = null
                extId = null
                category = null
                seen = 0
                isAdmissionFree = false
                description = null
                while (reading) {
                    // Each index read sets bit 1 shl index. For example, index 8 sets 0x100 and
                    // index 12 sets 0x1000. An index of -1 ends the loop.
                    val index = structure.decodeElementIndex(serialDescriptor)
                    when (index) {
                        -1 -> {
                            reading = false
                        }
                        0 -> {
                            name = structure.decodeStringElement(serialDescriptor, 0)
                            seen = seen or 1
                        }
                        1 -> {
                            // The current value is passed as the previous value, so if the same
                            // index appears again, the element decoder is given what was read
                            // before.
                            description = structure.decodeNullableElement(serialDescriptor, 1, StringValueSerializer.INSTANCE, description)
                            seen = seen or 2
                        }
                        2 -> {
                            additionalDescription = structure.decodeNullableElement(serialDescriptor, 2, StringValueSerializer.INSTANCE, additionalDescription)
                            seen = seen or 4
                        }
                        3 -> {
                            extId = structure.decodeStringElement(serialDescriptor, 3)
                            seen = seen or 8
                        }
                        4 -> {
                            isAdmissionFree = structure.decodeBooleanElement(serialDescriptor, 4)
                            seen = seen or 0x10
                        }
                        5 -> {
                            iconId = structure.decodeNullableElement(serialDescriptor, 5, StringValueSerializer.INSTANCE, iconId)
                            seen = seen or 0x20
                        }
                        6 -> {
                            category = structure.decodeStringElement(serialDescriptor, 6)
                            seen = seen or 0x40
                        }
                        7 -> {
                            webViewUrl = structure.decodeNullableElement(serialDescriptor, 7, StringValueSerializer.INSTANCE, webViewUrl)
                            seen = seen or 0x80
                        }
                        8 -> {
                            location = structure.decodeElement(serialDescriptor, 8, EventLocation.LocationSerializer.INSTANCE, location)
                            seen = seen or 0x100
                        }
                        9 -> {
                            dateTime = structure.decodeElement(serialDescriptor, 9, EventDateTimeSerializer.INSTANCE, dateTime)
                            seen = seen or 0x200
                        }
                        10 -> {
                            imageUrl = structure.decodeNullableElement(serialDescriptor, 10, StringValueSerializer.INSTANCE, imageUrl)
                            seen = seen or 0x400
                        }
                        11 -> {
                            groupId = structure.decodeNullableElement(serialDescriptor, 11, StringValueSerializer.INSTANCE, groupId)
                            seen = seen or 0x800
                        }
                        12 -> {
                            messages = structure.decodeElement(serialDescriptor, 12, serializers[12], messages) as List<TableMessage>?
                            seen = seen or 0x1000
                        }
                        else -> {
                            // Any index outside 0 to 12, other than -1, stops decoding with an
                            // exception.
                            throw UnknownElementException(index)
                        }
                    }
                }
            }
            // Closes the structure before the Event is built, so a missing-field error is reported
            // only after the whole input has been consumed.
            structure.endStructure(serialDescriptor)
            return Event(seen, name, description, additionalDescription, extId, isAdmissionFree, iconId, category, webViewUrl, location, dateTime, imageUrl, groupId, messages)
        }

        /**
         * Writes all thirteen elements in index order. Nullable fields go through
         * encodeNullableElement, which writes null values explicitly. This is how reading the
         * output back sets every bit of the mask.
         */
        public override fun serialize(encoder: ValueEncoder, value: Event) {
            val serialDescriptor = descriptor
            val structure = encoder.beginStructure(serialDescriptor)
            structure.encodeStringElement(serialDescriptor, 0, value.name)
            val stringSerializer = StringValueSerializer.INSTANCE
            structure.encodeNullableElement(serialDescriptor, 1, stringSerializer, value.description)
            structure.encodeNullableElement(serialDescriptor, 2, stringSerializer, value.additionalDescription)
            structure.encodeStringElement(serialDescriptor, 3, value.extId)
            structure.encodeBooleanElement(serialDescriptor, 4, value.isAdmissionFree)
            structure.encodeNullableElement(serialDescriptor, 5, stringSerializer, value.iconId)
            structure.encodeStringElement(serialDescriptor, 6, value.category)
            structure.encodeNullableElement(serialDescriptor, 7, stringSerializer, value.webViewUrl)
            structure.encodeElement(serialDescriptor, 8, EventLocation.LocationSerializer.INSTANCE, value.location)
            structure.encodeElement(serialDescriptor, 9, EventDateTimeSerializer.INSTANCE, value.dateTime)
            structure.encodeNullableElement(serialDescriptor, 10, stringSerializer, value.imageUrl)
            structure.encodeNullableElement(serialDescriptor, 11, stringSerializer, value.groupId)
            // Uses the same typeSerializers[12] list serializer that deserialize uses, so messages
            // round-trip with matching formats.
            structure.encodeElement(serialDescriptor, 12, typeSerializers[12], value.messages)
            structure.endStructure(serialDescriptor)
        }

        /**
         * Event has no type parameters, so the list of type-parameter serializers is empty.
         */
        public override fun typeParametersSerializers(): Array<Serializer<*>?> {
            return SerializerArrays.EMPTY
        }
    }
}
