/*
 * Stores and fetches user preferences over HTTP on one relative endpoint, tagging both requests
 * with client and user data via setClientAndUser.
 */
package talnolor

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class PreferencesRemoteSource(private val client: HttpClient) : PreferencesRepository {

    override suspend fun save(preferences: PreferencesDto?) {
        client.put(
            urlString = "preferences_rest/v1/preferences",
            block = {
                this.setClientAndUser()
                contentType(ContentType.Application.Json)

                setBody(preferences)
            },
        )
    }

    override suspend fun load(): PreferencesDto {
        return client.get(
            urlString = "preferences_rest/v1/preferences",
            block = {
                this.setClientAndUser()
            },
        ).body<PreferencesDto>()
    }
}
