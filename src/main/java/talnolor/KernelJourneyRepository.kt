package talnolor

/** Matches journeys by name or number through the app's journey [repository] (the train search's). */
class KernelJourneyRepository(private val repository: JourneyRepository) {
    @JvmName("matchJourneys")
    suspend fun matchJourneys(request: JourneySearchRequest?): Result<List<IJourney>> =
        request?.let { repository.searchJourneys(it) } ?: Result.success(emptyList())
}
