package talnolor

import de.talnolor.data.ticketing.LoadingState
import kotlinx.serialization.json.Json

/** An entitlement's state at its provider. */
enum class EntitlementStatus { ACTIVE, CANCELLED, EXPIRED, VALID }

/** What a sharing booking's entitlement books. */
enum class BookeeType { UNKNOWN, TAXI, SCOOTER, MOPED, BIKE, CAR, TICKET, SUBSCRIPTION }

/** The columns of the stored entitlements that are no plain values. */
class EntitlementTypeConverters {
    fun fromEntitlementOptions(options: List<String>?): String? = options?.let { Json.encodeToString(it) }

    fun toEntitlementOptions(value: String?): List<String>? = value?.let { Json.decodeFromString<List<String>>(it) }

    fun fromDisplayState(state: Map<String, String>?): String? = state?.let { Json.encodeToString(it) }

    fun toDisplayState(value: String?): Map<String, String>? = value?.let { Json.decodeFromString<Map<String, String>>(it) }
}

/** Room's conversions of the entitlement columns. */
class EntitlementConverter {
    val typeConverters = EntitlementTypeConverters()

    fun loadingStateToString(state: LoadingState): String = state.name

    fun stringToLoadingState(value: String): LoadingState = LoadingState.valueOf(value)
}
