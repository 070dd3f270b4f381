/*
 * Runs up to two location searches against the repository on a background coroutine and merges
 * their points into one Result. It reports that Result to the registered listeners on the main
 * dispatcher. A CancellationException thrown out of the runner is reported as onCancel rather than
 * as an error.
 */
package talnolor

import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Serializer2
internal class LocationRequestService(
    private val repo: LocationRepository,
    private val matchSearch: LocationMatchRequest?,
    private val geoSearch: GeoPosRequestParams?
) : LocationSearch, ListenerBroadcaster<LocationListener>() {

    private val runner = ControlledRunner<Result<List<GeoPoint2>>>()

    @Serializer2
    fun searchDeprecatedInKotlin() {
        GlobalScope.launch {
            // A new dispatcher is made for each call, and it reads the shared listener set only
            // when a callback fires.
            val dispatcher = ResultsDispatcher()

            try {
                runner.cancelPreviousThenRun {
                    val results = mutableListOf<GeoPoint2>()
                    val errors = mutableListOf<Throwable>()

                    // Collects the locations and errors of all executed searches
                    val collector: (Result<List<GeoPoint2>>) -> Unit = { result ->
                        result.fold({ results.addAll(it) }, { errors.add(it) })
                    }

                    // A null parameter object skips that search. If both are null, the run
                    // succeeds with an empty list.
                    matchSearch?.let { params ->
                        val locations = repo.locationMatchSearch(params)
                        collector(locations)
                    }

                    geoSearch?.let { params ->
                        val locations = repo.locationGeoPosSearch(params)
                        collector(locations)
                    }

                    // Any error discards every collected point. For example, if the match search
                    // returns three points and the geo search fails, the result is the geo failure
                    // and the three points are lost.
                    if (errors.isNotEmpty()) {
                        Result.failure(errors.first())
                    } else Result.success(results)
                }.fold(
                    onSuccess = { locations ->
                        withContext(Dispatchers.Main) {
                            // Listeners get the points first and onComplete after them, and only
                            // on success.
                            dispatcher.onLocationsFound(locations)
                            dispatcher.onComplete()
                        }
                    },
                    onFailure = { e ->
                        withContext(Dispatchers.Main) {
                            dispatcher.onError(e.toRequestError())
                        }
                    },
                )
            } catch (c: CancellationException) {
                withContext(Dispatchers.Main) {
                    dispatcher.onCancel()
                }
            }
        }
    }

    private inner class ResultsDispatcher : ForwardingListener(), LocationListener {

        override fun onLocationsFound(locations: List<GeoPoint2>) {
            // toList loops over a copy, so a listener that registers or unregisters inside a
            // callback does not disturb this loop.
            listeners.toList().forEach { listener -> listener.onLocationsFound(locations) }
        }
    }
}
