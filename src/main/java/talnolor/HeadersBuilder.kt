package talnolor

/** The headers of an HTTP request being built (ktor's). */
typealias HeadersBuilder = io.ktor.http.HeadersBuilder
