package talnolor

import androidx.lifecycle.ViewModel

/** The view model of a booking's state screen: removes the booking shown. */
abstract class StateViewModel : ViewModel() {
    abstract suspend fun removeCurrentBooking()
}
