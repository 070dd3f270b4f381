/*
 * Converts a request that carries one nullable user to and from the kotlinx.serialization format,
 * and the companion's serializer() exposes it. The descriptor declares a single element named
 * user, and both directions read and write it through User.UserSerializer. The suppressed
 * visibility checks let it use the library's internal GeneratedSerializer,
 * PluginGeneratedSerialDescriptor and throwMissingFieldException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Serializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

class UserStoreRequest : ServiceRequest(0) {
    var user: User? = null

    @Suppress("unused")
    companion object {
        fun serializer(): KSerializer<UserStoreRequest> = UserStoreSerializer
    }

    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    @Serializer(forClass = UserStoreRequest::class)
    object UserStoreSerializer : GeneratedSerializer<UserStoreRequest> {
        /**
         * The encoded form names the type by this serial name, not by the Kotlin class name;
         * marking element 0 non-optional makes its key required even though its value may be null.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIServiceRequest_UserStore", this, 1)
                .also {
                    it.addElement("user", false)
                }

        override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf<KSerializer<*>>(
                User.UserSerializer)

        override fun deserialize(decoder: Decoder): UserStoreRequest {
            var bitMask0 = 0
            val dynamicDesc = descriptor
            val dec = decoder.beginStructure(dynamicDesc)

            var user: User? = null
            // In sequential mode the format supplies elements in declaration order without
            // indices, so the single element is read directly and marked present.
            if (dec.decodeSequentially()) {
                user = dec.decodeNullableSerializableElement(dynamicDesc, 0, User.UserSerializer, null)
                bitMask0 = 1
            } else {
                var decIndex = 0
                do {
                    decIndex = dec.decodeElementIndex(dynamicDesc)
                    when (decIndex) {
                        0 -> {
                            // The earlier user is passed as the old value in case the key repeats,
                            // and bit 0 records that the field appeared.
                            user = dec.decodeNullableSerializableElement(dynamicDesc, 0, User.UserSerializer, user)
                            bitMask0 = bitMask0 or 0x1
                        }
                        CompositeDecoder.DECODE_DONE -> break
                        else -> {
                            // Any index other than 0 or DECODE_DONE is rejected instead of
                            // skipped.
                            throw UnknownFieldException(decIndex)
                        }
                    }
                } while (true)
            }

            dec.endStructure(dynamicDesc)

            // Only a mask of 1, with bit 0 set, passes; input without a user key, for example an
            // empty object, leaves 0 and throws MissingFieldException.
            if (1 != bitMask0) {
                throwMissingFieldException(bitMask0, 1, dynamicDesc)
            }
            val request =
                UserStoreRequest()

            request.user = user

            return request
        }

        override fun serialize(encoder: Encoder, value: UserStoreRequest) {
            val dynamicDesc = descriptor
            val enc = encoder.beginStructure(dynamicDesc)

            // The user goes to the encoder even when it is null, since the descriptor treats the
            // element as required.
            enc.encodeNullableSerializableElement(dynamicDesc, 0, User.UserSerializer, value.user)
            enc.endStructure(dynamicDesc)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
    }
}
