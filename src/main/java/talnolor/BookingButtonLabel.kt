/*
 * Picks the booking button text from an open flag: the back string when open, otherwise the
 * open-booking string.
 */
package talnolor

import de.talnolor.spf.R
import de.talnolor.spf.viewmodel.NextbikeBookingDetailsViewModel

class BookingButtonLabel(val viewModel: NextbikeBookingDetailsViewModel) :
    Function1<Boolean, String> {
    override fun invoke(isOpen: Boolean): String {
        return viewModel.stringProvider.getString(if (isOpen) R.string.haf_back else R.string.haf_xbook_open)
    }
}
