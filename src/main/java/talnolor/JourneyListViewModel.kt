package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The journeys a journey search found ([journeyList]), as a list screen shows them. */
class JourneyListViewModel : ViewModel() {
    @JvmField
    val journeyList = JourneyList()

    class JourneyList : MutableLiveData<List<*>>() {
        /** Shows [journeys]; null empties the list. */
        fun update(journeys: List<*>?) {
            value = journeys ?: emptyList<Any>()
        }
    }
}
