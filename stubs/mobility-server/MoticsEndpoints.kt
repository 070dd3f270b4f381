/*
 * STAND-IN for the MOTICS device backend (motics_rest/v1) of the mobility server. Device
 * attestation is not rebuilt: a device registers by returning a statement on a challenge issued
 * here (serial number, challenge, key alias; see de.incloud.etmo.DeviceAttestation), which gives
 * it a device id; a registered key alias can have its keys rotated and then gets a ticket
 * certificate. A statement on an unknown or used challenge, or a call for an unregistered alias,
 * gets 403.
 */
package stubs.mobility

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import stubs.mobility.MobilityStandIn.Answer
import stubs.mobility.MobilityStandIn.Request
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class MoticsEndpoints {
    private val challenges = ConcurrentHashMap.newKeySet<String>()

    /** key alias -> (device id, key generation). */
    val devices = ConcurrentHashMap<String, Pair<String, Int>>()

    val handlers: Map<String, (Request) -> Answer> = mapOf("/motics_rest/v1/" to ::motics)

    private fun ok(vararg fields: Pair<String, String>) = Answer(200, "application/json", buildJsonObject { fields.forEach { put(it.first, it.second) } }.toString())

    private val refused = Answer(403, "text/plain", "refused")

    private fun motics(request: Request): Answer {
        val body = Json.parseToJsonElement(request.body.ifEmpty { "{}" }).jsonObject
        fun field(name: String) = (body[name] as? JsonPrimitive)?.takeIf { it.isString }?.content
        val alias = field("keyAlias")
        return when (request.path.removePrefix("/motics_rest/v1/")) {
            "challenge" -> UUID.randomUUID().toString().let { challenges += it; ok("challenge" to it) }
            "attestation" -> {
                val (serial, challenge, statedAlias) = String(Base64.getDecoder().decode(field("attestation") ?: "")).split('|') + listOf("", "", "")
                if (serial != field("serialNumber") || statedAlias != alias || alias == null || !challenges.remove(challenge)) return refused
                val deviceId = "D-" + UUID.nameUUIDFromBytes(serial.toByteArray())
                devices[alias] = deviceId to 0
                ok("deviceId" to deviceId)
            }
            "keys/rotate" -> devices.computeIfPresent(alias ?: "") { _, (id, generation) -> id to generation + 1 }?.let { ok() } ?: refused
            "certificate" -> devices[alias ?: ""]?.takeIf { it.second > 0 }?.let { (id, generation) -> ok("certificate" to "CERT-$id-$generation") } ?: refused
            else -> Answer(404, "text/plain", "no MOTICS call ${request.path}")
        }
    }
}
