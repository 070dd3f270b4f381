/*
 * Performs the connect step of an HTTP call. Under the call's lock it checks that the call can
 * still take an exchange, then asks the exchange finder for a healthy connection and codec. It
 * wraps them in a new Exchange stored on the call and passes the request down a copy of the chain
 * bound to that exchange.
 */
package talnolor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.internal.http.ExchangeCodec
import okhttp3.internal.connection.Exchange

object ConnectInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val exchange = realChain.call
        synchronized(exchange) {
            check(exchange.expectMoreExchanges) { "released" }
            check(!exchange.responseBodyOpen)
            check(!exchange.requestBodyOpen)
        }
        val exchangeFinder = exchange.exchangeFinder!!
        val client = exchange.client

        val exchangeCodec: ExchangeCodec
        try {
            val request = realChain.request
            // Only GET skips the extensive health checks on the connection that is found.
            val doExtensiveHealthChecks = request.method != "GET"
            val codec = exchangeFinder.findHealthyConnection(
                realChain.connectTimeoutMillis,
                realChain.readTimeoutMillis,
                realChain.writeTimeoutMillis,
                client.retryOnConnectionFailure,
                doExtensiveHealthChecks
            )
            exchangeCodec = codec.newCodec(client, realChain)
        } catch (e: ConnectFailureException) {
            exchangeFinder.trackFailure(e.lastException)
            throw e
        } catch (e: IOException) {
            exchangeFinder.trackFailure(e)
            throw ConnectFailureException(e)
        }

        val newExchange = Exchange(exchange, exchange.eventListener, exchangeFinder, exchangeCodec)
        exchange.interceptorScopedExchange = newExchange
        exchange.exchange = newExchange

        synchronized(exchange) {
            exchange.requestBodyOpen = true
            exchange.responseBodyOpen = true
        }
        if (exchange.canceled) throw IOException("Canceled")

        val response =
            realChain.copy(exchange = newExchange).proceed(realChain.request)
        return response
    }
}
