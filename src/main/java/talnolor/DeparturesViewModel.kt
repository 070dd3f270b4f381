package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.model.DepartureData

/** The options a board's departures are shown with. */
class DeparturesOptions

/** A board's departures: [selection] is the one the user picked, with the options it was shown with. */
class DeparturesViewModel : ViewModel() {
    val selection = MutableLiveData<Pair<DepartureData, DeparturesOptions>>()

    companion object {
        fun handleSelection(viewModel: DeparturesViewModel, departure: DepartureData, options: DeparturesOptions) {
            viewModel.selection.value = departure to options
        }
    }
}
