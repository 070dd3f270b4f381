/*
 * Implements TicketDataSource by forwarding each load or action to the data source registered
 * under the request's sourceKey. The loader and handler objects are created once, but the map
 * lookup runs on every call, so the providers are queried per request.
 */
package talnolor

import android.content.Context

/**
 * Routes requests to the [TicketDataSource] registered for the given source key.
 */
class TicketSourceRouter(
    val components: Map<String, Provider<TicketDataSource>>
) : TicketDataSource {

    val ticketProvider = object : TicketLoader {
        override fun load(sourceKey: String, ticketId: String) =
            findComponent(sourceKey).ticketLoader().load(sourceKey, ticketId)
    }

    val serviceProvider = object : TicketActionHandler {
        override suspend fun handle(
            context: Context,
            sourceKey: String,
            ticketId: String,
            additionalCode: String
        ) = findComponent(sourceKey).actionHandler().handle(context, sourceKey, ticketId, additionalCode)
    }

    override fun ticketLoader() = ticketProvider
    override fun actionHandler() = serviceProvider

    fun findComponent(sourceKey: String): TicketDataSource {
        // Throws IllegalStateException with the key in the message if no provider is registered
        // for the key or the provider yields null.
        return checkNotNull(components[sourceKey]?.get()) { "invalid sourceKey: $sourceKey" }
    }
}
