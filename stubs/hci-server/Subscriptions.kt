/*
 * STAND-IN part of the HCI stand-in (HciStandIn): the push subscriptions. A device registers its
 * push token as a user (SUBSCR_USER_CREATE), subscribes connections, intervals and journeys
 * under ids it gives (SUBSCR_CREATE), pauses them for the rest of the day (SUBSCR_UPDATE), looks
 * them up (SUBSCR_SEARCH) and deletes them or its user with all of them. Kept in memory; no push is sent.
 */
package stubs.hci

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap

class Subscriptions {

    /** A subscription: what its request subscribed and whether it is paused. */
    class Subscription(val request: JsonObject, var paused: Boolean = false)

    /** The push token of each user id. */
    val users = ConcurrentHashMap<String, String>()

    /** The subscriptions of each user id, by subscription id. */
    val subscriptions = ConcurrentHashMap<String, MutableMap<String, Subscription>>()

    val methods: Map<String, (JsonObject) -> JsonObject> = mapOf(
        "SUBSCR_USER_CREATE" to ::userCreate,
        "SUBSCR_USER_DELETE" to ::userDelete,
        "SUBSCR_CREATE" to ::create,
        "SUBSCR_DELETE" to ::delete,
        "SUBSCR_UPDATE" to ::update,
        "SUBSCR_SEARCH" to ::search,
    )

    private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.content

    private fun userOf(req: JsonObject) = subscriptions[req.str("userId")] ?: throw HciStandIn.HciError("PARAMETER")

    /** A known user (its token changed) or a new one, for the token of its first channel. */
    private fun userCreate(req: JsonObject): JsonObject {
        val token = req["channels"]!!.jsonArray.first().jsonObject.str("address")!!
        val userId = req.str("userId")?.takeIf { users.containsKey(it) } ?: "U${users.size + 1}-${token.hashCode().toUInt()}"
        users[userId] = token
        subscriptions.putIfAbsent(userId, ConcurrentHashMap())
        return buildJsonObject { put("userId", userId) }
    }

    private fun userDelete(req: JsonObject): JsonObject {
        users.remove(req.str("userId"))
        subscriptions.remove(req.str("userId"))
        return JsonObject(emptyMap())
    }

    private fun create(req: JsonObject): JsonObject {
        userOf(req)[req.str("subscrId")!!] = Subscription(req)
        return JsonObject(emptyMap())
    }

    private fun delete(req: JsonObject): JsonObject {
        userOf(req).remove(req.str("subscrId"))
        return JsonObject(emptyMap())
    }

    private fun update(req: JsonObject): JsonObject {
        val id = req.str("subscrId")!!
        val subscription = userOf(req)[id] ?: throw HciStandIn.HciError("PARAMETER")
        subscription.paused = req["pause"]!!.jsonPrimitive.boolean
        return result(mapOf(id to subscription))
    }

    private fun search(req: JsonObject): JsonObject {
        val ids = req["subscrIds"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
        return result(userOf(req).filterKeys { ids.isEmpty() || it in ids })
    }

    /** The subscriptions with their status; a paused one is snoozed until the end of today. */
    private fun result(found: Map<String, Subscription>) = buildJsonObject {
        putJsonArray("subscrL") {
            found.forEach { (id, s) ->
                add(buildJsonObject {
                    put("subscrId", id)
                    put("status", if (s.paused) "SNOOZED_TODAY" else "ACTIVE")
                    if (s.paused) putJsonObject("pauseLimit") {
                        put("date", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE))
                        put("time", "235959")
                    }
                })
            }
        }
    }
}
