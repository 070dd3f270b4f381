package talnolor

/** Further options of a connection request, passed through with its [RequestParams]. */
class RequestOptions {
    /** Whether the route is asked for as XML too. */
    var _getRouteXml: Boolean = false
}
