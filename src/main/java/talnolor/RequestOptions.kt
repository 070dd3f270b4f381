package talnolor

/** Further options of a connection request, passed through with its [RequestParams]. */
class RequestOptions
