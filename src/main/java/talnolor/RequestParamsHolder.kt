package talnolor

/** The current request params of one search form; whoever changes them posts new ones. */
class RequestParamsHolder(initial: RequestParams) {
    @Volatile
    var current: RequestParams = initial
        private set

    fun post(params: RequestParams) {
        current = params
    }
}
