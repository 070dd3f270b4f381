package talnolor

import de.talnolor.data.request.location.HciLocationRepository

class LocGeoPosSearchCoroutine(
    private val repository: HciLocationRepository,
    private val request: LocationGeoPosRequest
) {
    /**
     * Returns the repository's geo position search result unchanged.
     */
    suspend fun invokeSuspend() = repository.locationGeoPosSearch(request)
}
