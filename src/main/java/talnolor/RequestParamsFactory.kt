package talnolor

/** Request parameters from the requests that carry them. */
object RequestParamsFactory {
    @JvmStatic
    fun fromRequest(request: ConnectionRequest): RequestParams = request.params
}
