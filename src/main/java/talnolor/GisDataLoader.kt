/*
 * Refreshes a route's GIS data by fetching its regional and service trains and merging the result
 * over the input field by field. The async variant runs the suspending loader on the main
 * dispatcher of an application-wide scope and reports through callbacks.
 */
package talnolor

import android.content.Context
import de.talnolor.utils.toFailure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun loadGisData(gisData: GisData, context: Context): Result<GisData> {
    // An empty route id fails at once with REQUEST_INCOMPLETE, before any fetch.
    if (gisData.routeId.isEmpty()) {
        return toFailure(RequestError.Kind.REQUEST_INCOMPLETE)
    }

    val loadServiceTrains = gisData.loadServiceTrains
    val loadRegionalTrains = gisData.loadRegionalTrains

    // With neither kind requested, the input comes back unchanged without a fetch.
    if (!loadRegionalTrains && !loadServiceTrains) {
        return Result.success(gisData)
    }

    // Only a GisServiceException becomes a failed Result, after its stack trace is printed; any
    // other exception is rethrown from onFailure and escapes this function.
    return runCatching {
        val changedGisData =
            GisRouteFetcher(GisConfigFactory.create(context)).fetchGisRoute(gisData.routeId, loadRegionalTrains, loadServiceTrains)
        // A null fetch result keeps every input field; otherwise each field prefers the fetched
        // value, and a train item list is taken from the fetch only when that kind was requested.
        GisData(
            gisData.routeId,
            changedGisData?.loadRegionalTrains ?: loadRegionalTrains,
            changedGisData?.loadServiceTrains ?: loadServiceTrains,
            changedGisData?.viewport ?: gisData.viewport,
            if (changedGisData?.serviceTrainItems != null && loadServiceTrains) changedGisData.serviceTrainItems else gisData.serviceTrainItems,
            if (changedGisData?.regionalTrainItems != null && loadRegionalTrains) changedGisData.regionalTrainItems else gisData.regionalTrainItems,
            changedGisData?.extraItems ?: gisData.extraItems,
        )
    }.onFailure { cause ->
        if (cause is GisServiceException) cause.printStackTrace() else throw cause
    }
}

fun loadGisDataAsync(gisData: GisData, appContext: Context, onSuccess: (GisData) -> Unit, onError: (Throwable) -> Unit) {
    ApplicationScope.launch(Dispatchers.Main) {
        loadGisData(gisData, appContext)
            .onSuccess(onSuccess)
            .onFailure(onError)
    }
}

/** The GIS data loader under the name that the details' map calls it by. */
object GisDataLoader {
    suspend fun loadGisData(gisData: GisData, context: Context): Result<GisData> = talnolor.loadGisData(gisData, context)
}
