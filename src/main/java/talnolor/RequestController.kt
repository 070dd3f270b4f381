package talnolor

/** Controls a running request. */
interface RequestController {
    /** Stops the request. */
    fun cancel()

    /** Hears what the check of a request's params found: an input [TalnolorError], or params whose error is cleared. */
    interface ErrorHandler {
        fun onError(params: RequestParams?, error: TalnolorError?, point: GeoPoint2?)

        fun onParamsCleared(params: RequestParams)
    }
}
