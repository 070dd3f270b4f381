package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import java.time.LocalDate
import kotlinx.serialization.Serializable

/** A transport association (KVP) a customer registers with; [local] when it serves the postcode asked for. */
@Serializable
data class KvpDto(val kvpOrgId: Int, val name: String, val local: Boolean)

/** A customer of the former system, found by the migration code of the letter they were sent. */
@Serializable
data class MigrationDto(
    val firstName: String,
    val lastName: String,
    val email: String,
    val username: String,
    @Serializable(with = LocalDateSerializer::class)
    val dateOfBirth: LocalDate,
    val kvpOrgId: Int,
)

@Serializable
data class RegisterResponseDto(val customerNumber: Int)

/**
 * The ZVP customer registration on zvp_customer_rest: migration codes, the transport associations
 * and registering a customer.
 */
class ZvpRegistrationClient(private val client: HttpClient) {
    suspend fun fetchMigration(migrationCode: String): MigrationDto =
        client.get("zvp_customer_rest/v1/migration/") {
            authenticate(RequestOrigin.CLIENT)
            url { appendPathSegments(migrationCode) }
        }.body()

    suspend fun fetchKvps(postcode: String?): List<KvpDto> =
        client.get("zvp_customer_rest/v1/kvps") {
            authenticate(RequestOrigin.CLIENT)
            parameter("postcode", postcode)
        }.body()

    internal suspend fun register(request: RegisterRequestDto): RegisterResponseDto =
        client.post("zvp_customer_rest/v1/customers/register") {
            authenticate(RequestOrigin.CLIENT)
            contentType(ContentType.Application.Json)
            setBody(request)
        }.body()
}
