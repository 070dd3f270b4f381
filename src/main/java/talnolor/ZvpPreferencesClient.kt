/*
 * Reads and writes the signed-in customer's ZVP data with Ktor. Two GETs turn the response body
 * into ConnectionKeyDto or ZvpPreferences, and one PUT sends ZvpPreferences as JSON. Every request
 * runs setClientAndUser() first.
 */
package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

/**
 * The signed-in customer's connection key and ZVP settings on zvp_service_rest.
 */
class ZvpPreferencesClient(private val client: HttpClient) {
    suspend fun fetchConnectionKey(): ConnectionKeyDto =
        client.get("zvp_service_rest/v1/connection_key") { setClientAndUser() }.body()

    suspend fun fetchPreferences(): ZvpPreferences =
        client.get("zvp_service_rest/v1/preferences") { setClientAndUser() }.body()

    /**
     * Sends the whole settings object and does not read the response body.
     */
    suspend fun savePreferences(preferences: ZvpPreferences) {
        client.put("zvp_service_rest/v1/preferences") {
            setClientAndUser()
            contentType(ContentType.Application.Json)
            setBody(preferences)
        }
    }
}
