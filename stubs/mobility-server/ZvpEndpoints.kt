/*
 * STAND-IN part of stubs/mobility-server: the ZVP endpoints of the ticketing library's backend
 * (zvp_service_rest: the customer's services, their registration, connection key and settings;
 * confirmationinfo_rest: the consents and their documents; zvp_customer_rest: registering a
 * customer with a transport association, or with the migration code of a former customer).
 * Services, consents, associations and migration codes come from the data files
 * zvp-services.json, confirmation-infos.json, kvps.json and migrations.json; what a customer
 * registers, confirms or sets is kept in memory for the server's lifetime, per customer (the
 * signed-in user, else the Authorization header).
 */
package stubs.mobility

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import java.io.File
import java.security.MessageDigest

class ZvpEndpoints(private val data: File, private val customers: CustomerEndpoints) {
    private val confirmed = mutableMapOf<String, MutableSet<Long>>()
    private val active = mutableMapOf<String, MutableSet<String>>()
    private val refreshKey = mutableMapOf<String, Boolean>()

    private fun customer(request: MobilityStandIn.Request) = customers.userOf(request)?.ifEmpty { null } ?: request.headers["authorization"] ?: "anonymous"

    private fun ok(body: Any) = MobilityStandIn.Answer(200, "application/json", body.toString())

    private fun bad(text: String) = MobilityStandIn.Answer(400, "text/plain", text)

    private fun infos() = Json.parseToJsonElement(File(data, "confirmation-infos.json").readText()).jsonArray.map { it.jsonObject }

    private fun services() = Json.parseToJsonElement(File(data, "zvp-services.json").readText()).jsonArray.map { it.jsonObject }

    private fun JsonObject.id() = this["confirmationInformationId"]!!.jsonPrimitive.long

    /** A consent as ConfirmationInformationDto, with whether [customer] confirmed it. */
    private fun dto(info: JsonObject, customer: String) = JsonObject(
        info.filterKeys { it != "scopes" && it != "content" } + ("confirmed" to JsonPrimitive(info.id() in confirmed[customer].orEmpty())),
    )

    private fun inScope(scope: String) = infos().filter { info -> info["scopes"]!!.jsonArray.any { it.jsonPrimitive.content == scope } }

    /** confirmationinfo_rest/v1/confirmation_infos/...: the lists, a document's text and confirming. */
    fun confirmationInfos(request: MobilityStandIn.Request): MobilityStandIn.Answer {
        val customer = customer(request)
        val rest = request.path.removePrefix("/confirmationinfo_rest/v1/confirmation_infos/")
        return when {
            rest == "buy_entitlement_anonymous" -> ok(JsonArray(inScope("buy_entitlement_anonymous").map { dto(it, customer) }))
            rest == "get_all_to_confirm" -> ok(JsonArray(infos().filter { it.id() !in confirmed[customer].orEmpty() }.map { dto(it, customer) }))
            rest.startsWith("registration/") -> {
                if (rest.removePrefix("registration/").toIntOrNull() == null) return bad("customer number expected")
                ok(JsonArray(inScope("registration").map { dto(it, customer) }))
            }
            rest.endsWith("/content") -> {
                val info = infos().firstOrNull { it.id().toString() == rest.removeSuffix("/content") }
                    ?: return MobilityStandIn.Answer(404, "text/plain", "no confirmation info $rest")
                MobilityStandIn.Answer(200, info["mimeType"]!!.jsonPrimitive.content, info["content"]!!.jsonPrimitive.content)
            }
            rest == "confirm" && request.method == "POST" -> {
                val body = Json.parseToJsonElement(request.body).jsonObject
                val id = body["confirmationInformationId"]?.jsonPrimitive?.longOrNull ?: return bad("confirmationInformationId expected")
                if (infos().none { it.id() == id }) return bad("unknown confirmation info $id")
                val set = confirmed.getOrPut(customer) { mutableSetOf() }
                if (body["confirmed"]!!.jsonPrimitive.boolean) set += id else set -= id
                ok("{}")
            }
            else -> MobilityStandIn.Answer(404, "text/plain", "no handler for ${request.path}")
        }
    }

    private val registered = mutableMapOf<String, Int>()

    /** (customer, payment service of the service: its paymentService, else its id) -> the payment method the service was registered with. */
    val servicePayments = mutableMapOf<Pair<String, String>, Long>()

    /**
     * zvp_customer_rest/v1/...: the associations (those serving the postcode marked local), a
     * migration code's customer, and registering: a user name not taken yet, an association that
     * exists and every consent the registration needs; the answer is the new customer number.
     */
    fun customers(request: MobilityStandIn.Request): MobilityStandIn.Answer {
        val rest = request.path.removePrefix("/zvp_customer_rest/v1/")
        val kvps = Json.parseToJsonElement(File(data, "kvps.json").readText()).jsonArray.map { it.jsonObject }
        return when {
            rest == "kvps" -> {
                val postcode = request.query["postcode"]
                ok(JsonArray(kvps.map { kvp ->
                    val local = postcode != null && kvp["postcodes"]!!.jsonArray.any { postcode.startsWith(it.jsonPrimitive.content) }
                    JsonObject(mapOf("kvpOrgId" to kvp["kvpOrgId"]!!, "name" to kvp["name"]!!, "local" to JsonPrimitive(local)))
                }))
            }
            rest.startsWith("migration/") -> {
                val migrations = Json.parseToJsonElement(File(data, "migrations.json").readText()).jsonObject
                migrations[rest.removePrefix("migration/").uppercase()]?.let { ok(it) }
                    ?: MobilityStandIn.Answer(404, "text/plain", "unknown migration code")
            }
            rest == "customers/register" && request.method == "POST" -> {
                val body = Json.parseToJsonElement(request.body).jsonObject
                val username = body["username"]!!.jsonPrimitive.content
                if (username in registered) return MobilityStandIn.Answer(409, "text/plain", "user name $username is taken")
                val kvp = body["kvpOrgId"]!!.jsonPrimitive.long
                if (kvps.none { it["kvpOrgId"]!!.jsonPrimitive.long == kvp }) return bad("unknown association $kvp")
                val given = body["confirmations"]!!.jsonArray.map { it.jsonObject }
                    .filter { it["confirmed"]?.jsonPrimitive?.booleanOrNull == true }.map { it["confirmationInformationId"]!!.jsonPrimitive.long }
                val missing = inScope("registration").filter { it["optional"]?.jsonPrimitive?.booleanOrNull != true && it.id() !in given }
                if (missing.isNotEmpty()) return bad("consents missing: ${missing.map { it.id() }}")
                val number = 1000 + registered.size
                registered[username] = number
                ok(JsonObject(mapOf("customerNumber" to JsonPrimitive(number))))
            }
            else -> MobilityStandIn.Answer(404, "text/plain", "no handler for ${request.path}")
        }
    }

    /** zvp_service_rest/v1/...: the services and their registration, connection key, settings. */
    fun zvpServices(request: MobilityStandIn.Request): MobilityStandIn.Answer {
        val customer = customer(request)
        val rest = request.path.removePrefix("/zvp_service_rest/v1/")
        return when (rest) {
            "zvp_services" -> ok(JsonArray(services().map { service -> serviceDto(service, customer) }))
            "zvp_services/register" -> register(customer, Json.parseToJsonElement(request.body).jsonObject)
            "connection_key" -> {
                val hash = MessageDigest.getInstance("SHA-256").digest(customer.toByteArray())
                val key = hash.take(6).joinToString("") { "%02X".format(it) }
                ok(JsonObject(mapOf("connectionKey" to JsonPrimitive(key))))
            }
            "preferences" -> {
                if (request.method == "PUT") {
                    refreshKey[customer] = Json.parseToJsonElement(request.body).jsonObject["shouldRefreshConnectionKey"]!!.jsonPrimitive.boolean
                }
                ok(JsonObject(mapOf("shouldRefreshConnectionKey" to JsonPrimitive(refreshKey[customer] ?: false))))
            }
            else -> MobilityStandIn.Answer(404, "text/plain", "no handler for ${request.path}")
        }
    }

    private fun serviceDto(service: JsonObject, customer: String): JsonObject {
        val id = service["serviceIdentifier"]!!.jsonPrimitive.content
        val consents = inScope(id)
        val missing = consents.any { it["optional"]?.jsonPrimitive?.booleanOrNull != true && it.id() !in confirmed[customer].orEmpty() }
        val status = when {
            service["blocked"]?.jsonPrimitive?.booleanOrNull == true -> "BLOCKED"
            id !in active[customer].orEmpty() -> "INACTIVE"
            missing -> "CONFIRMATION_MISSING"
            else -> "ACTIVE"
        }
        return JsonObject(
            service.filterKeys { it != "blocked" && it != "paymentService" } + mapOf(
                "status" to JsonPrimitive(status),
                "confirmationInformation" to JsonArray(consents.map { dto(it, customer) }),
            ),
        )
    }

    /** Activates a service once every consent it needs is confirmed and, where asked, an activation code given. */
    private fun register(customer: String, body: JsonObject): MobilityStandIn.Answer {
        val id = body["serviceIdentifier"]?.jsonPrimitive?.contentOrNull ?: return bad("serviceIdentifier expected")
        val service = services().firstOrNull { it["serviceIdentifier"]!!.jsonPrimitive.content == id } ?: return bad("unknown service $id")
        if (service["blocked"]?.jsonPrimitive?.booleanOrNull == true) return MobilityStandIn.Answer(409, "text/plain", "service $id is blocked")
        if (service["useActivationCode"]!!.jsonPrimitive.boolean && body["activationCode"]?.jsonPrimitive?.contentOrNull.isNullOrBlank()) {
            return bad("activation code expected")
        }
        val given = body["confirmationInformationIds"]?.jsonArray?.map { it.jsonPrimitive.long }.orEmpty()
        val set = confirmed.getOrPut(customer) { mutableSetOf() }
        set += given
        val missing = inScope(id).filter { it["optional"]?.jsonPrimitive?.booleanOrNull != true && it.id() !in set }
        if (missing.isNotEmpty()) return bad("consents missing: ${missing.map { it.id() }}")
        active.getOrPut(customer) { mutableSetOf() } += id
        body["paymentMethodId"]?.jsonPrimitive?.longOrNull?.let { servicePayments[customer to (service["paymentService"]?.jsonPrimitive?.content ?: id)] = it }
        return ok("{}")
    }
}
