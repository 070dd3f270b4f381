/*
 * Forwards a chosen departure, along with the stored view model and options, to the view model's
 * selection handler.
 */
package talnolor

import de.talnolor.model.DepartureData

class DeparturesCallback(
    private val viewModel: DeparturesViewModel,
    private val options: DeparturesOptions,
) : (DepartureData) -> Unit {
    override fun invoke(it: DepartureData) {
        DeparturesViewModel.handleSelection(viewModel, it, options)
    }
}
