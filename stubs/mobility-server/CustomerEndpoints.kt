/*
 * STAND-IN for the identity provider's token endpoint and the customer backend (customer_rest/v2)
 * of the mobility server. Sign-in is not rebuilt: /auth/token issues tokens for what it is sent
 * (password, authorization code, refresh token, client credentials; the access token and an
 * ID token are unsigned JWTs naming the user), refuses a wrong password and
 * an unknown or used refresh token (invalid_grant; refresh tokens rotate, and a refresh ends the
 * access token issued with it). The customer endpoints answer for the user of the bearer token,
 * from data/customers.json (the contract partner, KVP, from data/kvps.json), and keep changed personal data and addresses (set or deleted) in memory; an unknown token gets 401.
 * A token is valid for five minutes (its exp); MobilityStandIn answers an expired one 401 at every endpoint.
 */
package stubs.mobility

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import stubs.mobility.MobilityStandIn.Answer
import stubs.mobility.MobilityStandIn.Request
import java.io.File
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class CustomerEndpoints(data: File) {
    private val kvps = Json.parseToJsonElement(File(data, "kvps.json").readText()).jsonArray.map { it.jsonObject }

    private val accounts = Json.parseToJsonElement(File(data, "customers.json").readText()).jsonArray
        .associateTo(ConcurrentHashMap()) { it.jsonObject["username"]!!.jsonPrimitive.content to it.jsonObject.toMutableMap() }

    /** access token -> user name ("" for the app's client token); refresh token -> its access token. */
    private val access = ConcurrentHashMap<String, String>()
    private val refresh = ConcurrentHashMap<String, String>()

    /** access token -> when it expires (epoch seconds, its exp). */
    private val expiry = ConcurrentHashMap<String, Long>()

    val handlers: Map<String, (Request) -> Answer> = mapOf(
        "/auth/token" to ::token,
        "/customer_rest/v2/customers/" to ::customer,
        "/preferences_rest/v1/preferences" to ::preferences,
    )

    /** The e-mail changes waiting for their confirmation link: user -> new address (no mail is sent). */
    val emailChanges: MutableMap<String, String> = ConcurrentHashMap()

    /** The accounts whose password reset was asked for. */
    val passwordResets: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The user name of the request's bearer token ("" for the app's client token), null for an unknown token. */
    fun userOf(request: Request): String? = request.headers["authorization"]?.removePrefix("Bearer ")?.let { access[it] }

    /** Whether the request's bearer token is one issued here whose time is up. */
    fun expired(request: Request): Boolean =
        request.headers["authorization"]?.removePrefix("Bearer ")?.let { expiry[it] }?.let { it <= System.currentTimeMillis() / 1000 } == true

    private fun json(status: Int, body: JsonElement) = Answer(status, "application/json", body.toString())

    private fun invalidGrant() = json(401, buildJsonObject { put("error", "invalid_grant") })

    private fun token(request: Request): Answer {
        val form = request.body.split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = it.split('=', limit = 2) + ""
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val user = when (form["grant_type"]) {
            "password" -> form["username"].takeIf { accounts[it]?.get("password")?.jsonPrimitive?.content == form["password"] }
            "authorization_code" -> form["code"]
            "client_credentials" -> ""
            "refresh_token" -> refresh.remove(form["refresh_token"])?.let { access.remove(it) }
            else -> return json(400, buildJsonObject { put("error", "unsupported_grant_type") })
        } ?: return invalidGrant()
        val accessToken = idToken(user, UUID.randomUUID().toString())
        val refreshToken = UUID.randomUUID().toString()
        access[accessToken] = user
        expiry[accessToken] = System.currentTimeMillis() / 1000 + 300
        refresh[refreshToken] = accessToken
        return json(200, buildJsonObject {
            put("access_token", accessToken)
            put("token_type", "Bearer")
            put("expires_in", 300)
            put("refresh_token", refreshToken)
            put("id_token", if (user.isEmpty()) null else idToken(user))
            put("scope", form["scope"] ?: "openid")
            put("refresh_expires_in", 1800)
            put("session_state", null)
        })
    }

    /** An unsigned ID token (JWT) naming [user]; with [id] (jti), an access token. */
    private fun idToken(user: String, id: String? = null): String {
        fun part(json: JsonObject) = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toString().toByteArray())
        val now = System.currentTimeMillis() / 1000
        return part(buildJsonObject { put("alg", "none"); put("typ", "JWT") }) + "." +
            part(buildJsonObject { put("sub", user); put("iat", now); put("exp", now + 300); id?.let { put("jti", it) } }) + "."
    }

    /** The account's contract partner (KVP) of kvps.json, as the personal data names it. */
    private fun kvpOf(account: Map<String, JsonElement>): Map<String, JsonElement> {
        val id = account["kvpOrgId"]?.jsonPrimitive?.content ?: return emptyMap()
        val kvp = kvps.first { it["kvpOrgId"]!!.jsonPrimitive.content == id }
        return mapOf("kvp" to buildJsonObject { put("id", kvp["kvpOrgId"]!!); put("displayName", kvp["name"]!!) })
    }

    private fun customer(request: Request): Answer {
        val what = request.path.removePrefix("/customer_rest/v2/customers/")
        if (what == "idp_urls") {
            return json(200, buildJsonObject {
                put("tokenUrl", "http://${request.headers["host"]}/auth/token")
                put("authUrl", "http://${request.headers["host"]}/auth/authorize")
                put("registrationUrl", "http://${request.headers["host"]}/auth/registrations")
                put("logoutUrl", "http://${request.headers["host"]}/auth/logout")
            })
        }
        val user = access[request.headers["authorization"]?.removePrefix("Bearer ")] ?: return Answer(401, "text/plain", "unknown token")
        if (request.method == "POST" && what == "password_reset") {
            // Sent with the app's client token; no mail is sent, the request is kept for the account
            // of the address (a request for an unknown address is answered the same way).
            val email = Json.parseToJsonElement(request.body).jsonObject["email"]?.jsonPrimitive?.content ?: return Answer(400, "text/plain", "email expected")
            accounts.keys.filter { it.equals(email, ignoreCase = true) }.forEach { passwordResets += it }
            return Answer(204, "text/plain", "")
        }
        val account = accounts[user] ?: return Answer(403, "text/plain", "no customer for this token")
        return when (request.method to what) {
            "POST" to "login_confirm" -> Answer(205, "text/plain", "")
            "PUT" to "password" -> {
                val body = Json.parseToJsonElement(request.body).jsonObject
                if (body["oldPassword"]?.jsonPrimitive?.content != account["password"]?.jsonPrimitive?.content) return Answer(400, "text/plain", "wrong password")
                account["password"] = body["newPassword"]!!
                Answer(204, "text/plain", "")
            }
            // the account is deleted at once and its logins end
            "DELETE" to "account" -> {
                accounts.remove(user)
                access.entries.removeIf { it.value == user }
                Answer(204, "text/plain", "")
            }
            // the new address is kept until its confirmation link is opened; one that another account uses is refused
            "PUT" to "email" -> {
                val body = Json.parseToJsonElement(request.body).jsonObject
                val email = body["email"]?.jsonPrimitive?.content ?: return Answer(400, "text/plain", "email expected")
                if (body["password"]?.jsonPrimitive?.content != account["password"]?.jsonPrimitive?.content) return Answer(400, "text/plain", "wrong password")
                if (accounts.keys.any { it != user && it.equals(email, ignoreCase = true) }) return Answer(409, "text/plain", "e-mail in use")
                emailChanges[user] = email
                Answer(202, "text/plain", "")
            }
            "GET" to "personal_data" -> json(200, JsonObject(account.filterKeys { it in setOf("customerId", "customerNumber", "details") } + kvpOf(account)))
            "GET" to "contact_data" -> json(200, account["contact"]!!)
            "GET" to "address_data/billing", "GET" to "address_data/delivery" ->
                json(200, buildJsonObject { put("address", account[what.substringAfter('/')] ?: JsonNull) })
            "PUT" to "address_data/billing", "PUT" to "address_data/delivery" -> {
                account[what.substringAfter('/')] = Json.parseToJsonElement(request.body)
                Answer(204, "text/plain", "")
            }
            "DELETE" to "address_data/billing", "DELETE" to "address_data/delivery" -> {
                account[what.substringAfter('/')] = JsonNull
                Answer(204, "text/plain", "")
            }
            // gender, names and birth date replace those of the details
            "PUT" to "personal_data" -> {
                account["details"] = JsonObject(account["details"]!!.jsonObject + Json.parseToJsonElement(request.body).jsonObject)
                Answer(204, "text/plain", "")
            }
            else -> Answer(404, "text/plain", "no customer endpoint $what")
        }
    }

    /**
     * The contact preferences of the token's customer: at first no way of contact; the numbers
     * that come with saved ones are kept as the customer's contact data.
     */
    private fun preferences(request: Request): Answer {
        val account = accounts[access[request.headers["authorization"]?.removePrefix("Bearer ")]] ?: return Answer(401, "text/plain", "unknown token")
        return when (request.method) {
            "GET" -> json(200, account["preferences"] ?: buildJsonObject {
                put("emailContact", false)
                put("phoneContact", false)
                put("letterContact", false)
            })
            "PUT" -> {
                val preferences = Json.parseToJsonElement(request.body).jsonObject
                account["contact"] = buildJsonObject {
                    put("phoneNumber", preferences["landline"] ?: JsonNull)
                    put("mobileNumber", preferences["mobile"] ?: JsonNull)
                }
                account["preferences"] = JsonObject(preferences - "landline" - "mobile")
                Answer(204, "text/plain", "")
            }
            else -> Answer(405, "text/plain", "GET or PUT")
        }
    }

    /** The contact preferences saved for [user], null while none were saved. */
    fun preferencesOf(user: String): JsonObject? = accounts[user]?.get("preferences")?.jsonObject
}
