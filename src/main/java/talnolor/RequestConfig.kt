package talnolor

/** The configuration a connection request was made with, passed through with its [RequestParams]. */
class RequestConfig
