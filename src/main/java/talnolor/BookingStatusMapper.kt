package talnolor

import de.talnolor.app.StatusView

/** An on-demand taxi booking, as its status mapper (TaxiBookingStatusMapper) names it. */
class TaxiBooking

/**
 * Gives a booking's state on [statusView] its colour, icon and texts. Unknown states take the medium
 * colour and no text or icon; a kind of booking gives its states their own by overriding these.
 */
abstract class BookingStatusMapper(val statusView: StatusView) {

    abstract val colorMedium: Int

    open fun getColorForState(booking: TaxiBooking, state: String?): Int = colorMedium

    /** 0: no icon. */
    open fun getIconResForState(state: String?): Int = 0

    /** 0: no text. */
    open fun getTextResForState(booking: TaxiBooking, state: String?): Int = 0

    /** 0: no additional text. */
    open fun getAdditionalTextResForState(state: String?, cancelReason: String?): Int = 0
}
