package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The products picked for a search ([State.selectedProducts]). */
class ProductSelectionViewModel : ViewModel() {
    class State {
        @JvmField
        val selectedProducts = MutableLiveData<ProductMask>()
    }

    private val state = State()

    fun getState(): State = state
}
