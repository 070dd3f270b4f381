/*
 * Decodes a JWT string into its header and payload. The parser splits the token on dots,
 * base64url-decodes the first two parts, and reads each part as JSON. The aud and scope claims
 * accept either a single string or an array, and always come out as a list.
 */
package talnolor

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

data class JWT(
        val header: Header,
        val payload: Payload
) {
    companion object JwtParser {
        /**
         * Ignoring unknown keys lets tokens carry claims beyond those modeled in Header and
         * Payload.
         */
        private val json = Json { ignoreUnknownKeys = true }

        // Decodes only the header and payload parts of the token; the signature is not checked
        @OptIn(ExperimentalEncodingApi::class)
        fun parse(token: String): JWT {
            // Accepts parts with or without trailing '=' padding, since JWT parts usually omit it.
            val base64 = Base64.UrlSafe.withPadding(Base64.PaddingOption.PRESENT_OPTIONAL)
            // A token without a dot makes parts[1] throw IndexOutOfBoundsException, and any parts
            // after the second, such as the signature, are ignored.
            val parts = token.split(".")
            val headerJson = base64.decode(parts[0]).decodeToString()
            val header = json.decodeFromString(Header.serializer(), headerJson)
            val payloadJson = base64.decode(parts[1]).decodeToString()
            return JWT(
                    header,
                    json.decodeFromString(Payload.serializer(), payloadJson)
            )
        }
    }

    @Serializable
    @SerialName("net.belteria.common.http.jwt.JWT.Header")
    data class Header(
            val alg: String? = null,
            val kid: String? = null,
            val typ: String? = null,
            val x5t: String? = null
    )

    @Serializable
    @SerialName("net.belteria.common.http.jwt.JWT.Payload")
    data class Payload(
            val iss: String? = null,
            val nbf: Long? = null,
            val iat: Long? = null,
            val exp: Long? = null,
            @Serializable(with = StringListSerializer::class)
            val aud: List<String>? = null,
            val sub: String? = null,
            @Serializable(with = StringListSerializer::class)
            val scope: List<String>? = null
    )

    object StringListSerializer : JsonTransformingSerializer<List<String>>(ListSerializer(String.serializer())) {
        // If the value is not an array, it is a single element that should be wrapped into an array
        override fun transformDeserialize(element: JsonElement): JsonElement =
                if (element !is JsonArray) JsonArray(listOf(element)) else element
    }
}
