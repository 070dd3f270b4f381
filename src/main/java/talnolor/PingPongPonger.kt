/*
 * Answers each incoming ping with a pong that carries the same data until the incoming channel
 * ends. A failure cancels the incoming channel and is rethrown, while a closed outgoing channel
 * ends the loop quietly.
 */
package talnolor

suspend fun PingPongPonger(incomingChannel: MessageChannel, outgoingChannel: MessageChannel) {
    try {
        try {
            for (updatePing in incomingChannel) {
                PingPongLogging.logger.trace("Received ping message, sending pong message")
                outgoingChannel.send(WebSocketFrame.Pong(updatePing.data, NoOpDisposable))
            }
        } catch (e: Throwable) {
            ChannelConsumption.cancelConsumed(incomingChannel, e)
            throw e
        }
        incomingChannel.cancel(null)
    } catch (e: SendChannelClosedException) {
        // The outgoing channel is closed, so answering pings simply stops.
    }
}
