/*
 * Marks a Ktor request builder with a RequestOrigin stored under one shared attribute key, so
 * later code can read which kind of authentication the request needs. Every public extension
 * writes to that key, and a later call on the same builder replaces the earlier value.
 */
package talnolor

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.AttributeKey
import io.ktor.util.reflect.TypeInfo
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * If building the KType fails, this is null instead of failing at load time, and TypeInfo is built
 * without it.
 */
private val kotlinType: KType? = runCatching {
    typeOf<RequestOrigin>()
}.getOrNull()

internal val authenticationTypeKey = AttributeKey<RequestOrigin>(
    "AuthenticationType",
    TypeInfo(RequestOrigin::class, kotlinType)
)

internal fun HttpRequestBuilder.setAuthenticationType(type: RequestOrigin) =
    attributes.put(authenticationTypeKey, type)

fun HttpRequestBuilder.setClientAndUser() = setAuthenticationType(RequestOrigin.CLIENT_AND_USER)

fun HttpRequestBuilder.authenticate(type: RequestOrigin) = setAuthenticationType(type)

fun HttpRequestBuilder.authenticateUser() = setAuthenticationType(RequestOrigin.CLIENT_AND_USER)

fun HttpRequestBuilder.api(type: RequestOrigin) = setAuthenticationType(type)

fun HttpRequestBuilder.clientAndUser() = setAuthenticationType(RequestOrigin.CLIENT_AND_USER)
