/*
 * Runs one geo-position location search on the repository and returns its result unchanged.
 */
package talnolor



class LocGeoPosSearchCoroutine(
    private val repository: HciLocationRepository,
    private val request: GeoPosRequestParams
) {
    suspend fun invokeSuspend() = repository.locationGeoPosSearch(request)
}
