/*
 * Runs journey searches through an HciJourneyService built from the stored HCI configuration, and
 * wraps each result in a Result. Both searches check connectivity first and return a failure
 * without contacting the service when the device is offline. An empty answer becomes a
 * TRAINSEARCH_EMPTY_RESULT failure. HciException and RequestException stay in the returned failure
 * after their stack trace is printed; any other exception is rethrown to the caller.
 */
package talnolor

import android.content.Context
import de.talnolor.utils.toFailure

class HciJourneyRepository(context: Context) : JourneyRepository {

    private val remoteDataSource: HciJourneyService

    init {
        remoteDataSource = HciJourneyService(HciConfigurationProvider.getConfiguration(context))
    }

    override suspend fun searchJourneys(requestParams: JourneySearchRequest): Result<List<IJourney>> {
        return runCatching {
            // Fail fast when the device is offline
            createOfflineError().toFailure()?.let { return it }
            // This line is reached only when toFailure() gave null. Otherwise the return inside
            // the inline runCatching already left the function with that failure, skipping
            // onFailure and its stack trace.
            remoteDataSource.searchJourneys(requestParams)
                .also {
                    if (it.isEmpty())
                        throw RequestException(RequestError.Code.TRAINSEARCH_EMPTY_RESULT, null)
                }
        }.onFailure { exception ->
            when (exception) {
                is HciException, is RequestException -> exception.printStackTrace()
                else -> throw exception
            }
        }
    }

    /**
     * Connectivity is read again on every call, so each search sees the current state: NONE when
     * online, DEVICE_OFFLINE when not.
     */
    private fun createOfflineError() =
        RequestError(
            if (remoteDataSource.isOnline()) RequestError.Code.NONE else RequestError.Code.DEVICE_OFFLINE,
            null,
            null
        )

    override suspend fun searchInBoundingBox(boundingBox: BoundingBox): Result<List<IJourney>> {
        return runCatching {
            // Fail fast when the device is offline
            createOfflineError().toFailure()?.let { return it }
            remoteDataSource.searchInBoundingBox(boundingBox)
                .also {
                    if (it.isEmpty())
                        throw RequestException(RequestError.Code.TRAINSEARCH_EMPTY_RESULT, null)
                }
        }.onFailure { exception ->
            when (exception) {
                is HciException, is RequestException -> exception.printStackTrace()
                else -> throw exception
            }
        }
    }

    /**
     * Always null, so this repository supplies no update source.
     */
    override fun getUpdates() = null
}
