/*
 * Holds a Boolean-typed vz0 value together with a jmf value, with no behaviour of its own.
 */
package talnolor

class ChannelJobHolder(
    val channel: vz0<Boolean>,
    val job: jmf,
)
