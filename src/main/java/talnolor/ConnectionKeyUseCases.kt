/*
 * Wraps the preferences client in use cases: the connection key as a flow of loading and result
 * states, and the preferences as direct suspending fetch and save calls.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Loads the customer's connection key: Loading, then Success with the key or Failure. */
class GetConnectionKeyUseCase(private val client: ZvpPreferencesClient) {
    fun getProvider(): Flow<AgreementsResult<String?>> = flow {
        emit(AgreementsResult.Loading(null))
        val result = try {
            // Loading is emitted before this call. Any exception from the fetch becomes a Failure
            // with null data instead of ending the flow.
            AgreementsResult.Success(client.fetchConnectionKey().connectionKey)
        } catch (e: Exception) {
            AgreementsResult.failure(null, e)
        }
        emit(result)
    }
}

class GetPreferencesUseCase(private val client: ZvpPreferencesClient) {
    /**
     * No handling here, so the client's exceptions reach the caller.
     */
    suspend operator fun invoke(): ZvpPreferences = client.fetchPreferences()
}

class ChangePreferencesUseCase(private val client: ZvpPreferencesClient) {
    suspend operator fun invoke(preferences: ZvpPreferences) = client.savePreferences(preferences)
}
