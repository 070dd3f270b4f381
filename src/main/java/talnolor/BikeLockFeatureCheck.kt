/*
 * True only when the booking's first info element is a lock that lists an analog code lock or fork
 * lock feature.
 */
package talnolor

import de.talnolor.spf.viewmodel.NextbikeBookingDetailsViewModel

class BikeLockFeatureCheck(@JvmField val viewModel: NextbikeBookingDetailsViewModel) :
        (BookingDetails?) -> Boolean {
    override fun invoke(bookingDetails: BookingDetails?): Boolean {
        val lockInfo = bookingDetails?.info?.elements?.firstOrNull() as? LockElement
        val features = lockInfo?.value?.feature?.features
        // Null anywhere in the chain, or a first element that is not a lock, gives false.
        return features?.any {
            it == "analog_code_lock" || it == "fork_lock"
        } == true
    }
}
