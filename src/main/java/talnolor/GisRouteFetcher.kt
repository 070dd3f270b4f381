/*
 * Requests one route, with geometry, through the base class request. It then maps the first route
 * of the first route group together with the result's header.
 */
package talnolor

class GisRouteFetcher(
  requester: RouteRequester
) : RouteFetcherBase(requester) {

  suspend fun fetchGisRoute(routeId: String?, showTitle: Boolean, showDate: Boolean): GisRouteInfo? {
    val result = request(
      GisRouteRequest(
        showTitle = showTitle,
        showDate = showDate,
        id = routeId,
        mode = RouteMode.U,
        type = RouteType.U,
        includeGeometry = true,
        extra = null,
      ), ServiceMethod.GIS_ROUTE)

    // The method returns null if the result is not a GisResult, has no header or holds no routes.
    val gisResult = result.getValue() as? GisResult
    val route = gisResult
      ?.let { itemsOrNull -> gisResult.header?.let { Pair(itemsOrNull, it) } }
      ?.let { (itemsOrNull, header) ->
        itemsOrNull.routes.firstOrNull()?.routes?.firstOrNull()?.let { mapGisRoute(it, header) }
      }

    return route
  }
}
