package talnolor

import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.savedstate.SavedStateRegistryOwner
import com.google.android.material.snackbar.Snackbar
import de.rendavia.mobility.journeyoptions.ui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/** What a journey option row asks for: its value changed, or the choice of fellow passengers. */
sealed class OptionAction {
    object Increment : OptionAction()
    object Decrement : OptionAction()
    object ToggleBoolean : OptionAction()
    object SelectPassengers : OptionAction()
    data class SetText(val text: String) : OptionAction()
    data class SetContactIds(val ids: List<Long>) : OptionAction()
    data class AddContactId(val id: Long) : OptionAction()
}

/** The journey options adapter's handler of a row's action (field id, action). */
typealias DoOptionActionReference = (String, OptionAction) -> Unit

/** What the journey options screen opens. */
object JourneyOptionUi {
    sealed class UiElement {
        /** The contact list, to pick up to [maxPassengers] fellow passengers of the field [fieldId]. */
        data class PassengerList(val fieldId: String, val passengerIds: List<Long>, val maxPassengers: Int, val requiredFields: List<ContactField>) : UiElement()
    }
}

/** Whether the info menu entry is offered. */
class InfoVisibility(val flow: StateFlow<Boolean>)

/**
 * The journey options (tickets-8): the stored traveller settings (adults, children, pets, bikes,
 * first class) and the fellow passengers, changed row by row and saved as [TravelerInfo].
 */
class JourneyOptionsViewModel(
    private val resources: Resources,
    private val travelerSettings: TravelerSettingsRepository,
    private val contacts: ContactRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    val scope: CoroutineScope get() = viewModelScope

    /** The screen that opened the options (a source key), which the info screen explains. */
    val source: String? = savedStateHandle["de.rendavia.mobility.journeyoptions.api.SOURCE_KEY"]

    val infoVisibility = InfoVisibility(MutableStateFlow(source != null))

    val errorFlow = MutableStateFlow(AuthResult<Throwable>(null))

    val loading = MutableStateFlow(false)

    val closeEvents = MutableStateFlow(false)

    val contactListEvents = MutableStateFlow(AuthResult<JourneyOptionUi.UiElement>(null))

    private val values = MutableStateFlow<Map<String, OptionValue>?>(null)

    val options: Flow<List<ListItem>> = combine(values.filterNotNull(), contacts.changes) { values, _ -> items(values) }.flowOn(Dispatchers.IO)

    suspend fun loadJourneyOptions() {
        values.value = travelerSettings.flow.first() + (PASSENGERS to OptionValue.ContactIdsValue(emptyList()))
    }

    fun doOptionAction(fieldId: String, action: OptionAction) {
        val current = values.value ?: return
        val value = current.getValue(fieldId)
        values.value = current + (fieldId to when (action) {
            OptionAction.Increment -> OptionValue.IntValue((value.asInt()!! + 1).coerceAtMost(BOUNDS.getValue(fieldId).last))
            OptionAction.Decrement -> OptionValue.IntValue((value.asInt()!! - 1).coerceAtLeast(BOUNDS.getValue(fieldId).first))
            OptionAction.ToggleBoolean -> OptionValue.BooleanValue(!(value as OptionValue.BooleanValue).value)
            is OptionAction.SetText -> OptionValue.TextValue(action.text)
            is OptionAction.SetContactIds -> OptionValue.ContactIdsValue(action.ids)
            is OptionAction.AddContactId -> OptionValue.ContactIdsValue((value as OptionValue.ContactIdsValue).ids + action.id)
            OptionAction.SelectPassengers -> {
                val ids = (value as OptionValue.ContactIdsValue).ids
                contactListEvents.value = AuthResult(JourneyOptionUi.UiElement.PassengerList(fieldId, ids, maxPassengers(current), REQUIRED_FIELDS))
                value
            }
        })
    }

    fun onContactListResult(fieldId: String, passengerIds: List<Long>) = doOptionAction(fieldId, OptionAction.SetContactIds(passengerIds))

    /** Saves the settings as the stored [TravelerInfo] and closes the screen. */
    fun save() {
        val current = values.value ?: return
        viewModelScope.launch {
            loading.value = true
            try {
                travelerSettings.save(JourneyOptionsSaveCoroutine(current).build())
                closeEvents.value = true
            } catch (e: Exception) {
                postError(e, errorFlow, "save")
            } finally {
                loading.value = false
            }
        }
    }

    /** The fellow passengers are the travellers besides the user. */
    private fun maxPassengers(values: Map<String, OptionValue>) =
        (values.getValue("adults").asInt()!! + values.getValue("children").asInt()!! - 1).coerceAtLeast(0)

    private fun items(values: Map<String, OptionValue>): List<ListItem> = buildList {
        add(ListItem.SectionHeader(resources.getString(R.string.eos_mob_journeyoptions__section_travellers)))
        STEPPERS.forEach { (id, label) ->
            val bounds = BOUNDS.getValue(id)
            add(ListItem.SelectableItem.StepperItem(id, resources.getString(label), null, values.getValue(id).asInt()!!, bounds.first, bounds.last))
        }
        val firstClass = (values.getValue("firstClass") as OptionValue.BooleanValue).value
        add(ListItem.SelectableItem.ToggleItem("firstClass", resources.getString(R.string.eos_mob_journeyoptions__first_class), null, firstClass, R.drawable.eos_mob_journeyoptions__ic_first_class))
        add(ListItem.SectionHeader(resources.getString(R.string.eos_mob_journeyoptions__section_passengers)))
        (values.getValue(PASSENGERS) as OptionValue.ContactIdsValue).ids.forEach { id ->
            contacts.get(id)?.let { add(ListItem.SelectableItem.FellowPassengerItem(PASSENGERS, id, it.fullName, it.dateOfBirth)) }
        }
        if ((values.getValue(PASSENGERS) as OptionValue.ContactIdsValue).ids.size < maxPassengers(values)) {
            add(ListItem.SelectableItem.FellowPassengerAddItem(PASSENGERS))
        }
    }

    companion object {
        const val PASSENGERS = "passengers"

        private val STEPPERS = listOf(
            "adults" to R.string.eos_mob_journeyoptions__adults,
            "children" to R.string.eos_mob_journeyoptions__children,
            "pets" to R.string.eos_mob_journeyoptions__pets,
            "bikes" to R.string.eos_mob_journeyoptions__bikes,
        )

        private val BOUNDS = mapOf("adults" to 1..9, "children" to 0..9, "pets" to 0..9, "bikes" to 0..9)

        private val REQUIRED_FIELDS = listOf(ContactField.GENDER, ContactField.FIRST_NAME, ContactField.LAST_NAME)
    }
}

/** Makes the view models of the screens with their saved state (arguments included), from the component's creators. */
object InjectingViewModelFactory {
    class Factory(private val creators: Map<Class<out ViewModel>, (SavedStateHandle) -> ViewModel>) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
            modelClass.cast(creators.getValue(modelClass)(extras.createSavedStateHandle()))!!

        /** A factory for [owner]'s view models whose saved state starts from [defaultArgs] (the screen's arguments). */
        fun create(owner: SavedStateRegistryOwner, defaultArgs: Bundle?): ViewModelProvider.Factory =
            object : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
                override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                    modelClass.cast(creators.getValue(modelClass)(handle))!!
            }
    }
}

/** The component part that injects the journey options and contact screens. */
interface JourneyOptionsInjector {
    val journeyOptionsViewModels: InjectingViewModelFactory.Factory

    val contacts: ContactRepository

    fun inject(fragment: JourneyOptionsFragment)
}

/** Lets a screen navigate only while it is the current destination, so a second tap opens nothing twice. */
class InfoGate(private val fragment: Fragment) {
    fun isAvailable(): Boolean =
        (fragment.findNavController().currentDestination as? FragmentNavigator.Destination)?.className == fragment.javaClass.name
}

/** The journey options' Save button. */
class SaveJourneyOptionsClickListener(private val fragment: JourneyOptionsFragment) : View.OnClickListener {
    override fun onClick(view: View?) = ViewModelProvider(fragment)[JourneyOptionsViewModel::class.java].save()
}

/** Dialogs that tell the user what went wrong. */
object Alerts {
    fun fromHttpError(context: Context, error: ApiException, onDismiss: DialogInterface.OnDismissListener?): AlertDialog =
        AlertDialog.Builder(context).setMessage(error.message).setPositiveButton(android.R.string.ok, null).setOnDismissListener(onDismiss).create()
}

/** Hands each error of [flow] to [handler] with a snackbar that tells it, while the screen is started. */
fun Fragment.observeErrorFlow(flow: Flow<AuthResult<out Throwable>>, handler: (Throwable, Snackbar?) -> Unit) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collect { result ->
                result.getIfNotHandled()?.let { error -> handler(error, view?.let { Snackbar.make(it, error.message ?: error.toString(), Snackbar.LENGTH_LONG) }) }
            }
        }
    }
}
