/*
 * Turns a one-field location search into a list of request parameters. buildSearchRequests sends a
 * single search, scoped by a hierarchy element when one is given. It then walks each result
 * location and maps its location indices to geo points, producing connection or single-stop
 * parameters. All of them share one date and one direction. A result that isn't a location search
 * result yields an empty list.
 */
package talnolor

import de.talnolor.utils.DateTimeUtils

import java.io.Serializable

class SearchRequestBuilder(context: RequestContext) : BaseSearchRequestBuilder(context) {

    /**
     * Runs a one-field search for the given input and builds request parameters for the locations found.
     */
    suspend fun buildSearchRequests(name: String, hierarchyElement: UsageLocation?, maxAgeInSeconds: Int?): Serializable {
        val request = SearchRequest().apply {
            this.input = name
            this.config = null
            this.types = emptyList()
            this.isDirect = false
            this.maxResults = 2
            if (hierarchyElement != null) {
                // Scopes the search by the element's type and id, and stores maxAgeInSeconds as
                // maxCount.
                this.config = SearchConfig(hierarchyElement.type, hierarchyElement.id, null, 60).apply {
                    this.maxCount = maxAgeInSeconds
                }
            }
        }
        // Any other result type becomes null, which leads to an empty list below.
        val locationSearchResult = when (val result = executeSearch(request, SearchType.ONE_FIELD_SEARCH).result) {
            is LocationSearchResult -> result
            else -> null
        }

        val searchRequests = locationSearchResult?.let { searchResult ->
            searchResult.resultSet?.let { query ->
                var requests = emptyList<RequestParams>()
                // Uses the result's start date and time only when both are present; otherwise it
                // falls back to the current system time.
                val date: DateTime = searchResult.startDate?.let { startDate ->
                    searchResult.startTime?.let { startTime ->
                        DateTimeParser.parse(startDate, startTime)
                    }
                } ?: DateTimeUtils.nowAsSystemDateTime()
                for (resultLocation in searchResult.departures) {
                    // Depends only on the search result, so every location gets the same
                    // direction; true means departure.
                    val departure = searchResult.direction == Direction.DEP
                    val parameters = when (resultLocation.type) {
                        // Builds the cross product of arrivals and departures; 2 arrival and 3
                        // departure indices give 6 parameter sets, each carrying all via points.
                        ResultLocationType.CON -> {
                            val placeIds = resultLocation.viaIndices
                                .map { StopMapper.toGeoPoint(query.locations[it], query) }
                            val connections = ArrayList<RequestParams>()
                            for (x in resultLocation.arrivalIndices) {
                                for (y in resultLocation.departureIndices) {
                                    connections += TalnolorRequestParams(
                                        arrival = StopMapper.toGeoPoint(query.locations[x], query),
                                        departure = StopMapper.toGeoPoint(query.locations[y], query),
                                        time = date,
                                        isFrom = departure,
                                        placeIds = placeIds
                                    )
                                }
                            }
                            connections
                        }
                        // One parameter set per departure index; the arrival case below does the
                        // same with arrival indices.
                        ResultLocationType.STB_DEP -> {
                            resultLocation.departureIndices.map {
                                RequestParams(
                                    destination = StopMapper.toGeoPoint(query.locations[it], query),
                                    time = date,
                                    isFrom = departure
                                )
                            }
                        }
                        ResultLocationType.STB_ARR -> {
                            resultLocation.arrivalIndices.map {
                                RequestParams(
                                    destination = StopMapper.toGeoPoint(query.locations[it], query),
                                    time = date,
                                    isFrom = departure
                                )
                            }
                        }
                        else -> emptyList<RequestParams>()
                    }
                    // Appends in the order of the result locations, so the output keeps that
                    // order.
                    requests = requests + parameters
                }
                requests
            }
        }
        return (searchRequests ?: emptyList<RequestParams>()) as Serializable
    }
}
