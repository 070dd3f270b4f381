/*
 * Java-serializable record of a request key, an optional payload and a receiver stack depth.
 */
package talnolor

import java.io.Serializable

internal data class LocationResultTarget(
    val requestKey: String,
    val payload: Serializable?,
    val receiverStackDepth: Int
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 4096L
    }
}
