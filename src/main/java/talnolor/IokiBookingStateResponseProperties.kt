/*
 * Serializable booking-state properties under a fixed serial name. Every field is optional and
 * defaults to null, and usage() returns the stored usage value.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.IokiBookingStateResponseProperties")
data class IokiBookingStateResponseProperties(
    val startTime: String? = null,
    val endTime: String? = null,
    val providedReferenceIds: IokiProvidedReferenceIds? = null,
    val bookee: IokiBookee? = null,
    val usage: IokiUsage? = null,
    val cancellation: IokiCancellation? = null,
) : IokiBookingProperties() {
    override fun usage(): IokiUsage? {
        return this.usage
    }
}
