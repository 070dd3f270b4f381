/*
 * Holds a service's status, info text, activation-code requirement and hint, and nested agreement
 * lists.
 */
package talnolor

public data class ServiceDetails(
    val status: ServiceStatus,
    val infoText: String,
    val requiresActivationCode: Boolean,
    val activationCodeHint: Int?,
    val agreements: ArrayList<ArrayList<out Any?>>
)
