package talnolor

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobility.purchase.ui.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.time.LocalDate

/** The traveller's data that personalises a ticket (result PERSONALIZATION_DATA of the personalisation screen). */
data class PersonalizationData(
    val firstName: String,
    val lastName: String,
    val gender: Gender?,
    val dateOfBirth: LocalDate?,
    val controlMediumNumber: String? = null,
    val controlMedium: ControlMedium? = null,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(gender?.name)
        parcel.writeString(dateOfBirth?.toString())
        parcel.writeString(controlMediumNumber)
        parcel.writeString(controlMedium?.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PersonalizationData> {
        override fun createFromParcel(parcel: Parcel) = PersonalizationData(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()?.let(Gender::valueOf),
            parcel.readString()?.let(LocalDate::parse),
            parcel.readString(),
            parcel.readString()?.let(ControlMedium::valueOf),
        )

        override fun newArray(size: Int): Array<PersonalizationData?> = arrayOfNulls(size)
    }
}

/** A value to collect as [flow]. */
class FlowState<T>(val flow: Flow<T>)

/**
 * The personalisation form: first and last name, gender, year of birth and, where the tariff asks
 * for it, the control medium and its number. The initial data (argument PERSONALIZATION_DATA) fills
 * the form once; Continue checks the names, gender, year of birth and control medium and sends the
 * result, or marks the invalid fields and scrolls to the first.
 */
class PersonalizationViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    enum class FieldKey { FIRST_NAME, LAST_NAME, GROUP_BIRTHDATE, BIRTH_YEAR, GENDER, CONTROL_MEDIUM }

    /** A field's error message as a string resource. */
    class Message(private val resId: Int) {
        fun resolve(context: Context): CharSequence = context.getText(resId)
    }

    class FieldError(val message: Message)

    sealed class ViewState {
        data class Success(val personalData: PersonalizationData) : ViewState()

        data class ControlMedium(val personalData: talnolor.ControlMedium?) : ViewState()
    }

    class EventFlow<T> {
        private val shared = MutableSharedFlow<T>(extraBufferCapacity = 8)
        val events: Flow<T> = shared

        fun send(value: T) {
            shared.tryEmit(value)
        }
    }

    /** The initial data: the screen's argument PERSONALIZATION_DATA. */
    private val initial = savedStateHandle.get<PersonalizationData>("de.rendavia.mobility.purchase.api.PERSONALIZATION_DATA")

    private val firstName = MutableStateFlow(initial?.firstName)
    private val lastName = MutableStateFlow(initial?.lastName)
    private val birthYear = MutableStateFlow(initial?.dateOfBirth?.year?.toString())

    /** The initial data, handed to the form once. */
    val userInitial: Flow<AuthResult<PersonalizationData>> = MutableStateFlow(AuthResult(initial))

    val userInitialDispatchCompleted = MutableStateFlow(initial == null)

    val genderSelection = MutableStateFlow(initial?.gender)

    val selectedControlMedium = MutableStateFlow(initial?.controlMedium)

    /** The control medium is asked for only when the tariff needs one (the initial data names it). */
    val controlMediumGroupVisibility: Flow<Boolean> = MutableStateFlow(initial?.controlMedium != null)

    private val loading = MutableStateFlow(false)
    val loadingState = FlowState<Boolean>(loading)

    private val errors = MutableStateFlow<Map<FieldKey, FieldError>>(emptyMap())
    val displayErrors = FlowState<Map<FieldKey, FieldError>>(errors)

    val scrollTo = EventFlow<FieldKey>()

    private val viewState = MutableStateFlow(AuthResult<ViewState>(null))
    val eventViewState = FlowState(viewState.map { it })

    /** The form makes no calls that could fail. */
    val errorEvent: Flow<AuthResult<out Throwable>> = emptyFlow()

    fun setFirstName(value: String?) {
        firstName.value = value
        clearError(FieldKey.FIRST_NAME)
    }

    fun setLastName(value: String?) {
        lastName.value = value
        clearError(FieldKey.LAST_NAME)
    }

    fun setBirthYear(value: String?) {
        birthYear.value = value
    }

    fun setGender(gender: Gender) {
        genderSelection.value = gender
    }

    fun clearError(key: FieldKey) {
        errors.value = errors.value - key
    }

    fun updateControlMediumData() {
        clearError(FieldKey.CONTROL_MEDIUM)
    }

    /** The control medium picked in the control-medium sheet (result CONTROL_MEDIUM). */
    fun setControlMediumResult(bundle: Bundle) {
        BundleCompat.getParcelable(bundle, "de.rendavia.mobility.purchase.api.CONTROL_MEDIUM", ControlMedium::class.java)?.let {
            selectedControlMedium.value = it
            clearError(FieldKey.CONTROL_MEDIUM)
        }
    }

    /** Checks every field; valid, the data is the screen's result, else the first invalid field is shown. */
    fun updatePersonalData() {
        viewModelScope.launch {
            loading.value = true
            val found = mutableMapOf<FieldKey, FieldError>()
            val first = firstName.value?.trim().orEmpty()
            val last = lastName.value?.trim().orEmpty()
            if (first.isEmpty()) found[FieldKey.FIRST_NAME] = FieldError(Message(R.string.eos_mob_purchase__personalization_error_required))
            if (last.isEmpty()) found[FieldKey.LAST_NAME] = FieldError(Message(R.string.eos_mob_purchase__personalization_error_required))
            val year = birthYear.value?.trim().orEmpty()
            val birthDate = if (PersonNameFormatter.isValidYear(year) && year.toInt() <= LocalDate.now().year) {
                // Day and month stay those of the initial data; without one, the year's first day.
                (initial?.dateOfBirth ?: LocalDate.of(year.toInt(), 1, 1)).withYear(year.toInt())
            } else {
                found[FieldKey.BIRTH_YEAR] = FieldError(Message(R.string.eos_mob_purchase__personalization_error_birth_year))
                null
            }
            val gender = genderSelection.value
            if (gender == null) found[FieldKey.GENDER] = FieldError(Message(R.string.eos_mob_purchase__personalization_error_required))
            val medium = selectedControlMedium.value
            if (initial?.controlMedium != null && medium == null) {
                found[FieldKey.CONTROL_MEDIUM] = FieldError(Message(R.string.eos_mob_purchase__personalization_error_required))
            }
            errors.value = found
            loading.value = false
            if (found.isNotEmpty()) {
                scrollTo.send(found.keys.min())
                return@launch
            }
            viewState.value = AuthResult(ViewState.Success(PersonalizationData(first, last, gender, birthDate, initial?.controlMediumNumber, medium)))
        }
    }
}
