/*
 * Maps taxi booking state strings to a color, icon, main text and extra text. States it does not
 * know go to BookingStatusMapper for color and main text. ARRIVED is green, the active states are
 * yellow, the error states are red and the finished states use the medium color. Only ERROR and
 * NETWORK_ERROR get an icon.
 */
package talnolor

import de.talnolor.app.StatusView
import de.talnolor.spf.R

class TaxiBookingStatusMapper(
    statusView: StatusView,
) : BookingStatusMapper(
    statusView = statusView,
) {

    override val colorMedium: Int
        get() = R.color.haf_booking_state_medium

    override fun getColorForState(
        booking: TaxiBooking,
        state: String?,
    ): Int {
        // COMPLETED and CANCELED use the same resource as colorMedium.
        return when (state) {
            "ARRIVED" -> R.color.haf_booking_state_green
            "APPROACHING",
            "NEARBY",
            "ACCEPTED",
            "OFFERED",
                -> R.color.haf_booking_state_yellow

            "ERROR",
            "NETWORK_ERROR",
                -> R.color.haf_booking_state_red

            "COMPLETED",
            "CANCELED",
                -> R.color.haf_booking_state_medium

            else -> super.getColorForState(booking, state)
        }
    }

    override fun getIconResForState(state: String?): Int {
        // 0 means no icon, and the superclass is not consulted here.
        return when (state) {
            "ERROR", "NETWORK_ERROR" -> R.drawable.haf_ic_rt_critical
            else -> 0
        }
    }

    override fun getTextResForState(
        booking: TaxiBooking,
        state: String?,
    ): Int {
        // A null state falls through to the superclass.
        return when (state) {
            "APPROACHING" -> R.string.haf_booking_state_taxi_approaching
            "ARRIVED" -> R.string.haf_booking_state_taxi_arrived
            "NEARBY" -> R.string.haf_booking_state_taxi_nearby
            "ACCEPTED" -> R.string.haf_booking_state_taxi_accepted
            "OFFERED" -> R.string.haf_booking_state_taxi_offered
            "COMPLETED" -> R.string.haf_booking_state_taxi_completed
            "ERROR" -> R.string.haf_booking_state_taxi_error
            "NETWORK_ERROR" -> R.string.haf_booking_state_taxi_network_error
            "CANCELED" -> R.string.haf_booking_state_taxi_canceled
            else -> super.getTextResForState(booking, state)
        }
    }

    /**
     * 0 means no additional text. For example, CANCELED with reason STORNIERT_DURCH_BESTELLER
     * gives the usercancel string, while CANCELED with a null or unknown reason gives 0.
     */
    override fun getAdditionalTextResForState(state: String?, cancelReason: String?): Int {
        return when (state) {
            "CANCELED" -> {
                when (cancelReason) {
                    "STORNIERT_DURCH_ZENTRALE" -> R.string.haf_booking_state_taxi_canceled_dispatch
                    "STORNIERT_DURCH_BESTELLER" -> R.string.haf_booking_state_taxi_canceled_usercancel
                    "STORNIERT_UNVERMITTELBAR" -> R.string.haf_booking_state_taxi_canceled_unplacable
                    "STORNIERT_KEIN_TAXI_VERFUEGBAR" -> R.string.haf_booking_state_taxi_canceled_unavailable
                    else -> 0
                }
            }

            "ERROR" -> R.string.haf_booking_state_taxi_error_additional
            "NETWORK_ERROR" -> R.string.haf_booking_state_taxi_network_error_additional
            else -> 0
        }
    }
}
