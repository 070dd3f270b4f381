package talnolor

import io.ktor.client.HttpClient

/**
 * What one HCI call needs (executeRequestNetworkResponse): the HTTP client, the client's settings
 * (its correlation id) and the per-request timeout; 0 or less leaves the client's own.
 */
class RequestContext(val client: HttpClient, val config: HciClientConfig, val timeoutMillis: Long = 0)
