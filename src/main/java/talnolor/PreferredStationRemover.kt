/*
 * Removes one preferred station from the candidate by index and stores a copy with the shortened
 * list.
 */
package talnolor

class PreferredStationRemover(private val viewModel: SmartLocationViewModel) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        val state = viewModel.state()
        val candidate = state.candidate.value
        val newList = candidate?.preferredStations?.toMutableList()

        // Nothing changes when there is no candidate or list, or when the index is past the end.
        if (newList == null || index >= newList.size) return
        val currentCandidate = state.candidate.value
        newList.removeAt(index)
        state.candidate.setValue(currentCandidate?.copy(preferredStations = newList))
    }
}
