/*
 * Drives the address edit screen for one address type. At creation it loads that type's address
 * through AddressDeleter.collectAddresses into formState and countryName. The fragment reads the
 * fields back through EosMobCustomerFragmentAddressEditBinding.form() and passes them to save,
 * which checks them and writes the address through saveAddress. The country comes only from the
 * country selection, returned under COUNTRY_CODE, so countryName must be set before a save can
 * pass. isLoading, fieldErrors, scrollToField, result and errorFlow are the states the fragment
 * observes.
 */
package talnolor

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiButton
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Address edit (auth-customer-13): the customer's address of the type argument (ADDRESS_TYPE) is
 * loaded, edited and saved at customer_rest; the addressee's names are asked for billing and
 * delivery addresses, not for the home address.
 */
class AddressEditViewModel internal constructor(private val addresses: AddressDeleter, handle: SavedStateHandle) : ViewModel() {
    /** The form's fields, in the order of the form. */
    enum class AddressField { FIRST_NAME, LAST_NAME, COMPANY_NAME, GROUP_ADDRESSEE, STREET, HOUSE_NUMBER, POSTCODE, CITY, COUNTRY }

    /**
     * Each error names the string resource shown for it: REQUIRED for a single empty field,
     * ADDRESSEE_REQUIRED for the addressee group as a whole.
     */
    enum class AddressError(@StringRes val textRes: Int) {
        REQUIRED(R.string.eos_mob_customer__error_title_required_field),
        ADDRESSEE_REQUIRED(R.string.eos_mob_customer__address_edit_error_addressee),
    }

    /**
     * Holds the field texts as typed, untrimmed; the country is not part of it and lives in
     * countryName.
     */
    data class AddressForm(
        val firstName: String,
        val lastName: String,
        val companyName: String,
        val street: String,
        val houseNumber: String,
        val postcode: String,
        val city: String,
    )

    /**
     * A missing argument fails checkNotNull, and a name that is not an AddressType fails valueOf,
     * so the view model cannot be built without a valid type.
     */
    private val type = AddressType.valueOf(checkNotNull(handle.get<String>("de.rendavia.mobility.customer.api.ADDRESS_TYPE")))

    /**
     * False for HOME, which also makes save skip the addressee check.
     */
    val namesVisible = type != AddressType.HOME

    /** Set once the loaded address is in the fields. */
    var formFilled = false

    /**
     * Starts empty, so there is nothing to fill until the load finishes; each loaded form is
     * handed on once through consumeEvent.
     */
    val formState = MutableStateFlow(Consumable<AddressForm>(null))
    /**
     * Null until an address with a country loads or the user picks one; save reports COUNTRY as
     * required while it is null.
     */
    val countryName = MutableStateFlow<Country?>(null)
    /**
     * Only the fields present as keys show an error; onInputChanged and onCountrySelected remove
     * single keys.
     */
    val fieldErrors = MutableStateFlow<Map<AddressField, AddressError>>(emptyMap())
    /**
     * The buffer of one lets the tryEmit in save go through without suspending while a collector
     * is busy.
     */
    val scrollToField = MutableSharedFlow<AddressField>(extraBufferCapacity = 1)
    val isLoading = MutableStateFlow(false)
    val result = MutableStateFlow(false)
    /**
     * AuthResult(null) stands for no error.
     */
    val errorFlow = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))

    init {
        viewModelScope.launch {
            isLoading.value = true
            try {
                // The address id is the type's name, matching toAddressItem; a failed result is
                // rethrown so the catch below reports it.
                val loaded = addresses.collectAddresses(type.name)
                (loaded.errorOrNull())?.let { throw it }
                // A type with no address loads as MissingAddressItem, so the cast gives null and
                // every field starts empty.
                val address = loaded.dataOrNull() as? AddressFormState
                formState.value = Consumable(
                    address?.run { AddressForm(firstName, lastName, companyName.orEmpty(), street, houseNumber, zip, city) }
                        ?: AddressForm("", "", "", "", "", "", ""),
                )
                countryName.value = address?.country?.let(::country)
            } catch (e: Exception) {
                // Cancellation is rethrown so a cleared view model stops quietly instead of
                // showing an error.
                if (e is CancellationException) throw e
                errorFlow.value = AuthResult(e)
            }
            // Reached after success and after a reported error alike, but not after cancellation.
            isLoading.value = false
        }
    }

    /** An edited field takes back its error. */
    fun onInputChanged(field: AddressField) = fieldErrors.update { it - field }

    /**
     * A null code clears the country, yet the country error is still removed until the next save.
     */
    fun onCountrySelected(code: String?) {
        countryName.value = code?.let(::country)
        fieldErrors.update { it - AddressField.COUNTRY }
    }

    /** Checks [form]; a complete address is saved, else its errors are shown and the first is scrolled to. */
    fun save(form: AddressForm) {
        val country = countryName.value
        // For BILLING with company "", first name "Ana" and last name "", only GROUP_ADDRESSEE is
        // added; for HOME the same input passes.
        val errors = buildMap {
            // A non-blank company name is enough on its own; otherwise both names are needed.
            if (namesVisible && form.companyName.isBlank() && (form.firstName.isBlank() || form.lastName.isBlank())) {
                put(AddressField.GROUP_ADDRESSEE, AddressError.ADDRESSEE_REQUIRED)
            }
            if (form.street.isBlank()) put(AddressField.STREET, AddressError.REQUIRED)
            if (form.houseNumber.isBlank()) put(AddressField.HOUSE_NUMBER, AddressError.REQUIRED)
            if (form.postcode.isBlank()) put(AddressField.POSTCODE, AddressError.REQUIRED)
            if (form.city.isBlank()) put(AddressField.CITY, AddressError.REQUIRED)
            if (country == null) put(AddressField.COUNTRY, AddressError.REQUIRED)
        }
        // Assigned before the early return, so a valid form clears errors left by an earlier save.
        fieldErrors.value = errors
        if (errors.isNotEmpty()) {
            // The lowest ordinal is the field highest on the form; errors on STREET and CITY
            // scroll to STREET. The map is not empty here, so minBy has an element.
            scrollToField.tryEmit(errors.keys.minBy { it.ordinal })
            return
        }
        viewModelScope.launch {
            isLoading.value = true
            try {
                // Values are trimmed and a blank company becomes null. The country is non-null
                // here because a null country adds an error and returns above.
                addresses.saveAddress(
                    AddressFormState(
                        type, type.name, form.firstName.trim(), form.lastName.trim(), form.companyName.trim().ifEmpty { null },
                        form.street.trim(), form.houseNumber.trim(), form.postcode.trim(), form.city.trim(), country!!.code,
                    ),
                )
                // Set only after saveAddress returns without throwing.
                result.value = true
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                errorFlow.value = AuthResult(e)
            }
            isLoading.value = false
        }
    }

    /**
     * The display name uses the default locale; code "DE" reads "Germany" in an English locale.
     */
    private fun country(code: String) = Country(code, Locale("", code).getDisplayCountry(Locale.getDefault()))
}

fun Country.toDisplayText(): String = name

/** Runs [block] with each value of the flow that was not handled yet. */
suspend fun <T> Flow<Consumable<T>>.consumeEvent(block: T.() -> Unit) = collect { it.consume(block) }

/** What the country selection hands back: the chosen country's code. */
class CountrySelectionOutputs(bundle: Bundle) {
    /**
     * Null when the bundle holds no COUNTRY_CODE.
     */
    val countryId: String? = bundle.getString("COUNTRY_CODE")
}

/** Listens for the country selection's result under [requestKey]. */
fun Fragment.listen(requestKey: String, onResult: (String, CountrySelectionOutputs) -> Unit) =
    parentFragmentManager.setFragmentResultListener(requestKey, this) { key, bundle -> onResult(key, CountrySelectionOutputs(bundle)) }

/** Where the address edit goes on: the country list, whose choice comes back under COUNTRY_REQUEST. */
class AddressEditNavigation(private val fragment: Fragment) {
    fun forwardToCountryList() = fragment.findNavController().navigate(R.id.eos_mob_customer__nav_action_fragment_address_edit_to_fragment_country_selection)
}

/**
 * Builds a new navigation object on each access.
 */
val AddressEditFragment.navigation get() = AddressEditNavigation(this)

/** Layout eos_mob_customer__fragment_address_edit. */
class EosMobCustomerFragmentAddressEditBinding(private val rootView: View) : ViewBinding {
    // requireViewById throws if the layout lacks an id, so a mismatched layout fails while
    // binding.
    val scrollView: ScrollView = rootView.requireViewById(R.id.scrollView)
    val tvHeadline: TextView = rootView.requireViewById(R.id.tvHeadline)
    val tilAddresseeFirstName: TextInputLayout = rootView.requireViewById(R.id.tilAddresseeFirstName)
    val edtAddresseeFirstName: TextInputEditText = rootView.requireViewById(R.id.edtAddresseeFirstName)
    val tilAddresseeLastName: TextInputLayout = rootView.requireViewById(R.id.tilAddresseeLastName)
    val edtAddresseeLastName: TextInputEditText = rootView.requireViewById(R.id.edtAddresseeLastName)
    val tilAddresseeCompanyName: TextInputLayout = rootView.requireViewById(R.id.tilAddresseeCompanyName)
    val edtAddresseeCompanyName: TextInputEditText = rootView.requireViewById(R.id.edtAddresseeCompanyName)
    val tilStreet: TextInputLayout = rootView.requireViewById(R.id.tilStreet)
    val edtStreet: TextInputEditText = rootView.requireViewById(R.id.edtStreet)
    val tilHouseNumber: TextInputLayout = rootView.requireViewById(R.id.tilHouseNumber)
    val edtHouseNumber: TextInputEditText = rootView.requireViewById(R.id.edtHouseNumber)
    val tilPostcode: TextInputLayout = rootView.requireViewById(R.id.tilPostcode)
    val edtPostcode: TextInputEditText = rootView.requireViewById(R.id.edtPostcode)
    val tilCity: TextInputLayout = rootView.requireViewById(R.id.tilCity)
    val edtCity: TextInputEditText = rootView.requireViewById(R.id.edtCity)
    val tilCountry: TextInputLayout = rootView.requireViewById(R.id.tilCountry)
    val edtCountry: TextInputEditText = rootView.requireViewById(R.id.edtCountry)
    val btnSave: EosUiButton = rootView.requireViewById(R.id.btnSave)

    override fun getRoot(): View = rootView

    /** The address as the fields hold it. */
    fun form() = AddressEditViewModel.AddressForm(
        edtAddresseeFirstName.text.toString(), edtAddresseeLastName.text.toString(), edtAddresseeCompanyName.text.toString(),
        edtStreet.text.toString(), edtHouseNumber.text.toString(), edtPostcode.text.toString(), edtCity.text.toString(),
    )

    companion object {
        // Wraps an already inflated view.
        fun bind(view: View) = EosMobCustomerFragmentAddressEditBinding(view)
    }
}
