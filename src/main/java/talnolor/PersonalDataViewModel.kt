package talnolor

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.ScrollView
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobility.customer.ui.R
import de.talnolor.utils.ViewUtils
import java.time.DateTimeException
import java.time.LocalDate
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The fields of the personal data form that can be edited. */
enum class FormField { Gender, FirstName, LastName, DateOfBirth }

/** Marks named steps of a screen as done (such as the loaded form shown). */
class ScreenMilestones {
    val posted = MutableStateFlow<Map<String, Boolean>>(emptyMap())

    fun post(value: Boolean, name: String) = posted.update { it + (name to value) }
}

/** Shows [text] as a short-lived note. */
fun Context.warning(text: CharSequence) = Toast.makeText(this, text, Toast.LENGTH_LONG).show()

/** An error message in a dialog. */
class ErrorMessageDialog(private val context: Context) {
    fun show(message: CharSequence) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}

fun Context.error(block: ErrorMessageDialog.() -> Unit) = ErrorMessageDialog(this).block()

/** Scrolls [scrollView] so that this view, somewhere inside it, is at the top. */
fun View.scrollToView(scrollView: ScrollView) = ViewUtils.scrollToView(this, scrollView)

/**
 * Personal data (auth-customer-11): the customer's gender, names and birth date are loaded from
 * customer_rest's personal data, edited and saved there.
 */
class PersonalDataViewModel internal constructor(private val customerApi: CustomerApi) : ViewModel() {
    enum class Field { GENDER, FIRST_NAME, LAST_NAME, GROUP_BIRTHDATE, BIRTH_YEAR }

    class FieldError(private val text: UiText) {
        fun message(): UiText = text
    }

    data class Form(val firstName: String?, val lastName: String?, val birthDate: LocalDate?)

    val errorFlow = MutableSharedFlow<ErrorEvent>(extraBufferCapacity = 1)
    private val gender = MutableStateFlow<Gender?>(null)
    private val loading = MutableStateFlow(false)
    private val result = MutableStateFlow<Boolean?>(null)
    private val errors = MutableStateFlow<Map<Field, FieldError>>(emptyMap())
    private val focus = MutableSharedFlow<Field>(extraBufferCapacity = 1)
    private val enabled = MutableStateFlow<Set<FormField>>(emptySet())
    private val form = MutableStateFlow(AuthResult<Form>(null))

    val genderState = FlowState(gender)
    val loadingState = FlowState(loading)
    val resultState = FlowState(result)
    val errorState = FlowState(errors)
    val focusState = FlowState(focus)
    val enabledState = FlowState(enabled)
    val formState = FlowState(form)
    val loadedEvent = ScreenMilestones()

    private var firstName = ""
    private var lastName = ""
    private var day = ""
    private var month = ""
    private var year = ""

    init {
        viewModelScope.launch {
            loading.value = true
            try {
                val details = customerApi.getPersonalData().details
                gender.value = details.gender?.let { Gender.entries[it.ordinal] }
                form.value = AuthResult(Form(details.firstName, details.lastName, details.birthDate?.let(LocalDate::parse)))
                enabled.value = FormField.entries.toSet()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                errorFlow.emit(ErrorEvent.Fatal(e.toUiText()))
            }
            loading.value = false
        }
    }

    fun genderClick(choice: Gender) = edited(Field.GENDER) { gender.value = choice }

    fun firstNameChanged(text: String) = edited(Field.FIRST_NAME) { firstName = text }

    fun lastNameChanged(text: String) = edited(Field.LAST_NAME) { lastName = text }

    fun dayChanged(text: String) = edited(Field.GROUP_BIRTHDATE) { day = text }

    fun monthChanged(text: String) = edited(Field.GROUP_BIRTHDATE) { month = text }

    fun yearChanged(text: String) = edited(Field.GROUP_BIRTHDATE) { year = text }

    /** A changed field takes back its error. */
    private inline fun edited(field: Field, change: () -> Unit) {
        change()
        clearError(field)
    }

    /** A changed field takes back its error (BirthYearWatcher's call). */
    fun onFieldChanged(field: Field) = clearError(field)

    /** A year of four digits takes back the year's error. */
    fun birthYearChanged(text: String) {
        if (PersonNameFormatter.isValidYear(text)) clearError(Field.BIRTH_YEAR)
    }

    /** Checks the form; a complete one is saved, else its errors are shown and the first is focused. */
    fun saveClick() {
        val found = validate()
        errors.value = found
        if (found.isNotEmpty()) {
            focus.tryEmit(found.keys.minBy { it.ordinal })
            return
        }
        val chosen = gender.value!!
        viewModelScope.launch {
            loading.value = true
            try {
                customerApi.updatePersonalData(PersonalDataRequestDto(GenderDto.entries[chosen.index], firstName.trim(), lastName.trim(), birthDate()?.toString()))
                result.value = true
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                errorFlow.emit(ErrorEvent.Warning(e.toUiText()))
            }
            loading.value = false
        }
    }

    private fun validate(): Map<Field, FieldError> = buildMap {
        val required = FieldError(ResourceText(R.string.eos_mob_customer__error_title_required_field))
        if (gender.value == null) put(Field.GENDER, required)
        if (firstName.isBlank()) put(Field.FIRST_NAME, required)
        if (lastName.isBlank()) put(Field.LAST_NAME, required)
        if (listOf(day, month, year).any { it.isNotEmpty() }) {
            val date = birthDate()
            if (date == null || date.isAfter(LocalDate.now())) {
                put(Field.GROUP_BIRTHDATE, FieldError(ResourceText(R.string.eos_mob_customer__personal_data_invalid_birthdate)))
            } else if (!PersonNameFormatter.isValidYear(year)) {
                put(Field.BIRTH_YEAR, FieldError(ResourceText(R.string.eos_mob_customer__personal_data_invalid_year)))
            }
        }
    }

    /** The birth date of the three fields; null when they name no day. */
    private fun birthDate(): LocalDate? {
        if (listOf(day, month, year).all { it.isEmpty() }) return null
        return try {
            LocalDate.of(year.toInt(), month.toInt(), day.toInt())
        } catch (e: NumberFormatException) {
            null
        } catch (e: DateTimeException) {
            null
        }
    }

    private fun clearError(field: Field) = errors.update { it - field }

    private fun Exception.toUiText(): UiText = CharSequenceText(message ?: javaClass.simpleName)
}

/** The view model entry point under the name the customer screens ask it by. */
typealias ViewModelComponent = ViewModelEntryPoint

/** The component of type [T] that the library's start registered. */
inline fun <reified T> Context.resolve(): T = DependencyResolver.resolve(this, T::class.java)
