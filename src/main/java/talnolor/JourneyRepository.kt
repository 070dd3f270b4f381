package talnolor

import kotlinx.coroutines.flow.Flow

/** Finds journeys (trains, buses) by number or by area for the train search. */
interface JourneyRepository {

    suspend fun searchJourneys(requestParams: JourneySearchRequest): Result<List<IJourney>>

    suspend fun searchInBoundingBox(boundingBox: BoundingBox): Result<List<IJourney>>

    /** Journeys pushed by the source, or null when it pushes none. */
    fun getUpdates(): Flow<List<IJourney>>?
}

/** A journey as the train search lists it: its name, direction and stops with their times. */
interface IJourney {
    val name: String
    val direction: String?
    val stops: List<HciJourneyStop>
}

/**
 * A train search: the train's name or number as typed; optionally a stop it calls at, a date and
 * time (null: today, now) and a country whose journeys alone are wanted.
 */
class JourneySearchRequest(
    val trainNumber: String,
    val stop: String? = null,
    val date: DateTimeValue? = null,
    val country: String? = null,
)
