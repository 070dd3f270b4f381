package talnolor

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.DiffUtil
import de.rendavia.mobility.purchase.ui.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/** The document a personalised ticket is checked against. */
enum class ControlMedium(val stringResourceId: Int) : Parcelable {
    ID_CARD(R.string.eos_mob_purchase__control_medium_id_card),
    PASSPORT(R.string.eos_mob_purchase__control_medium_passport),
    DRIVING_LICENCE(R.string.eos_mob_purchase__control_medium_driving_licence);

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(name)

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ControlMedium> {
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<ControlMedium?> = arrayOfNulls(size)
        }
    }
}

/** A row of the control-medium sheet. */
data class ControlListItem(val value: ControlMedium, val isSelected: Boolean)

class ControlListItemDiffCallback : DiffUtil.ItemCallback<ControlListItem>() {
    override fun areItemsTheSame(oldItem: ControlListItem, newItem: ControlListItem) = oldItem.value == newItem.value

    override fun areContentsTheSame(oldItem: ControlListItem, newItem: ControlListItem) = oldItem == newItem
}

/** What a tap on a control-medium row does. */
fun interface SelectedControlMediumReference {
    fun onItemSelected(controlMedium: ControlMedium)
}

/**
 * The control-medium sheet: every medium, the current one (CONTROL_MEDIUM, moved there from the sheet's argument by ViewModelCreator) checked; Save
 * sends the checked one as the result.
 */
class ControlMediumViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    private val selected = MutableStateFlow(savedStateHandle.get<ControlMedium>("CONTROL_MEDIUM"))

    val mediumList = FlowState(selected.map { current -> ControlMedium.entries.map { ControlListItem(it, it == current) } })

    private val results = MutableStateFlow(AuthResult<ControlMedium>(null))
    val resultEvents = FlowState<AuthResult<ControlMedium>>(results)

    fun setSelectedControlMedium(controlMedium: ControlMedium) {
        selected.value = controlMedium
    }

    /** Sends the checked medium; without one, the sheet stays open. */
    fun handleResult() {
        selected.value?.let { results.value = AuthResult(it) }
    }
}
