package talnolor

import androidx.lifecycle.SavedStateHandle
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.time.Period
import java.time.ZoneId
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn

/**
 * Presents a single [OptionsDocument].
 *
 * Turns the presented [OptionsDocument] and the values selected for its options into the
 * [ListItem]s shown by the UI, and drops selected values that the validator rejects.
 */
public class OptionsDocumentPresenter @AssistedInject constructor(
    private val computeContext: CoroutineContext,
    private val validator: BoundsValidator,
    private val getContactUseCase: GetContactUseCase,
    private val getPersonalDataUseCase: GetPersonalDataUseCase,
    private val timeProvider: TimeProvider,
    private val timeZone: ZoneId,
    @Assisted savedStateHandle: SavedStateHandle,
) {

    @AssistedFactory
    public interface Factory {
        /**
         * The handle keeps the selected values across process recreation.
         */
        public fun create(savedStateHandle: SavedStateHandle): OptionsDocumentPresenter
    }

    private val optionEvents =
        MutableSharedFlow<OptionsDocument>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Values selected for the options, by option id, kept in the saved state.
     */
    private val optionValues: MutableStateFlow<Map<String, OptionValue>?> =
        savedStateHandle.getMutableStateFlow("optionValues", emptyMap())

    /**
     * The [OptionsDocument] currently presented.
     */
    private val selectionEvents =
        MutableSharedFlow<OptionsDocument>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Emits nothing until options() has been called, because selectionEvents has no initial value.
     * Options without a stored value fall back to the document's default; an id the document lacks
     * throws NoSuchElementException.
     */
    public val uiElements: Flow<List<ListItem>> = selectionEvents
        .combine(optionValues.asStateFlow()) { optionsDocument, optionValues ->
            addLabels(optionsDocument, optionValues!!.withDefault { findValue(optionsDocument, it) })
        }
        .flowOn(computeContext)

    /**
     * Returns the default value of the option with the given id.
     *
     * @throws NoSuchElementException if [optionsDocument] is null or has no option with the given id.
     */
    public fun findValue(optionsDocument: OptionsDocument?, name: String): OptionValue =
        optionsDocument?.options?.get(name)?.defaultValue()
            ?: throw NoSuchElementException("no such field: $name")

    public suspend fun options(opts: OptionsDocument) {
        selectionEvents.emit(opts)
        // Must run after the emit: dropInvalidOptions reads the document from the replay cache, so
        // validating first would check the stored values against the previous document, or skip
        // the check when none was presented yet.
        dropInvalidOptions(optionValues.value)
    }

    /**
     * Returns a value for every option of the presented [OptionsDocument], falling back to the
     * option's default value where nothing was selected.
     */
    public suspend fun currentOptions(): Map<String, OptionValue> {
        // Suspends until a document has been presented.
        val optionsDocument = selectionEvents.first()
        val values = optionValues.value ?: emptyMap()
        val selection = values.withDefault { findValue(optionsDocument, it) }
        // The result holds only the document's option ids; stored values for other ids are left
        // out.
        return optionsDocument.options.keys.associateWith { selection.getValue(it) }
    }

    /**
     * Validates the given values against the presented document and returns true only when some
     * were dropped.
     */
    public fun dropInvalidOptions(selections: Map<String, OptionValue>?): Boolean {
        val opts = selectionEvents.replayCache.firstOrNull()

        // Returns false before any document has been presented, or when there are no stored
        // values.
        if (selections == null || opts == null) {
            return false
        }

        return validator.validate(opts, selections).let { invalid ->
            if (!invalid.allFulfilled) {
                // Removes every violating option id from the stored values. The new map is written
                // to the saved state and makes uiElements emit again.
                optionValues.value = selections - invalid.violations
                true
            } else {
                false
            }
        }
    }

    private suspend fun addLabels(opts: OptionsDocument, selection: Map<String, OptionValue>): List<ListItem> {
        val validation = validator.validate(opts, selection)
        val items = ArrayList<ListItem>()

        opts.sections.forEach { section ->
            if (!section.title.isNullOrEmpty()) {
                // Only null or empty titles are skipped, so a title of spaces still gets a header.
                items += ListItem.Header(section.title!!)
            }
            addItems(items, section.elements, selection, validation)
        }

        return items
    }

    /**
     * Adds the [ListItem]s for [elementSpecs] to [items].
     *
     * @param [items] is the list of [ListItem]s that will be displayed
     * @param [elementSpecs] are the elements of one section of the options document
     * @param [selection] is the current selection (user-choices)
     * @param [validation] holds the min/max bounds of the options
     */
    private suspend fun addItems(
        items: MutableList<ListItem>,
        elementSpecs: ArrayList<ElementSpec>,
        selection: Map<String, OptionValue>,
        validation: BoundsValidator.ValidationResult,
    ) {

        elementSpecs.forEach { element ->
            when (element) {

                is ElementSpec.Stepper -> {
                    // Without bounds for this id, the stepper is limited only by the Int range.
                    items += selection.getValue(element.id).asInt().let { selectedValue ->
                        ListItem.SelectableItem.StepperItem(
                            selected = selectedValue,
                            min = validation.boundsMap[element.id]?.min ?: Int.MIN_VALUE,
                            max = validation.boundsMap[element.id]?.max ?: Int.MAX_VALUE,
                            fieldName = element.id,
                            label = element.label,
                            title = element.title,
                        )
                    }
                }
                is ElementSpec.Toggle -> {
                    // Throws ClassCastException if the value for a toggle is not a BooleanValue.
                    items += (selection.getValue(element.id) as OptionValue.BooleanValue).let { selectedValue ->
                        ListItem.SelectableItem.ToggleItem(
                            name = element.id,
                            title = element.title,
                            description = element.description,
                            selected = selectedValue.value,
                            field = FieldBindings.bindingId(element.fieldWrapper),
                        )
                    }
                }
                is ElementSpec.PassengerSelect -> {
                    addPassengerItems(items, element.id, selection)
                }
                is ElementSpec.Choice -> {
                    // Exactly the choice whose id equals the stored string is marked selected;
                    // none is if no id matches.
                    items += (selection.getValue(element.id) as OptionValue.StringValue).let { selectedValue ->
                        ListItem.SelectableItem.ChoiceItem(
                            name = element.id,
                            choices = element.choices.map { choice ->
                                Choice(choice.id, choice.label, choice.description, choice.id == selectedValue.value)
                            },
                        )
                    }
                }
                // Personal data is fetched again each time the list is built.
                ElementSpec.AccountHolder -> {
                    getPersonalDataUseCase.fetch().let {
                        items += ListItem.SelectableItem.AccountHolderItem(
                            PersonNames.shortName(it.firstName, it.lastName),
                            PersonNames.fullName(it.firstName, it.lastName),
                            it.dateOfBirth,
                        )
                    }
                }
            }
        }
    }

    /**
     * Adds an item for each passenger selected for [fieldId] in [selection] to [items], followed
     * by an [ListItem.SelectableItem.AddPassengerItem].
     *
     * @param [items] is the list of [ListItem]s that will be displayed
     * @param [fieldId] is the option whose value holds the selected passenger ids
     * @param [selection] is the current selection (user-choices)
     */
    private suspend fun addPassengerItems(
        items: MutableList<ListItem>,
        fieldId: String,
        selection: Map<String, OptionValue>
    ) {
        // Uses a plain lookup, so a missing or non-passenger value yields no passenger items
        // rather than the default value.
        val passengerIds = (selection[fieldId] as? OptionValue.PassengerValue)?.passengerIds ?: emptyList()
        val today = timeProvider.now().atZone(timeZone).toLocalDate()

        for (passengerId in passengerIds) {
            // fails if no contact exists for the passenger
            val contact = getContactUseCase(passengerId)!!
            // The age on today's date, null without a date of birth.
            val age = contact.dateOfBirth?.let { Period.between(it, today).years }
            items += ListItem.SelectableItem.PassengerItem(fieldId, passengerId, PersonNames.fullName(contact.firstName, contact.lastName), age)
        }
        // Always added, even when no passenger is selected.
        items += ListItem.SelectableItem.AddPassengerItem(fieldId)
    }

    public sealed class UiElement {

        /**
         * Request to show the passenger list of the field [fieldId].
         */
        public data class ShowPassengerList(
            public val fieldId: String,
            public val passengerIds: List<Long>,
            public val requiredFields: List<RequiredField>,
            public val maxPassengers: Int
        ) : UiElement()
    }
}
