/*
 * Applies one OptionAction to the option values held by the view model's presenter. It builds a
 * view of the stored values where missing fields fall back to the presenter's default for the
 * first selection event. It then writes a new map with the entry for defaultFieldId replaced.
 * SelectPassengers writes nothing and instead posts an event that opens passenger selection.
 */
package talnolor

public final class DoOptionActionCoroutine(
    private val viewModel: JourneyOptionsViewModel,
    private val defaultFieldId: String,
    private val optionAction: OptionAction
) {
    public suspend fun invoke() {
        val currentPresenter = viewModel.presenter
        // Null when the snapshot is empty; the default lookup and the passenger branch both have
        // to cope with that.
        val currentEvent = currentPresenter.selectionEvents.snapshot().firstOrNull()
        val optionValues = currentPresenter.optionValues
        // A null stored value counts as an empty map, so every field then comes from the defaults.
        val currentFields = optionValues.value ?: emptyMap()
        // Fields without a stored value are resolved through the presenter for the current event
        val currentFieldsStage = currentFields.withDefault { fieldId ->
            currentPresenter.defaultValue(currentEvent, fieldId)
        }
        // Each branch assigns a new map instead of mutating the old one. The copy made by plus
        // keeps only the stored entries and the updated field; defaults for other fields are not
        // stored.
        if (optionAction is OptionAction.SetText) {
            optionValues.value = currentFieldsStage.plus(
                Pair(
                    defaultFieldId,
                    OptionValue.TextValue(optionAction.text)
                )
            )
        } else if (optionAction is OptionAction.Decrement) {
            // getValue returns the stored value or the presenter default, so a stored 3 becomes 2
            // here.
            val oldValue = currentFieldsStage.getValue(defaultFieldId).intValue()
            val newValue = oldValue - 1
            optionValues.value = currentFieldsStage.plus(
                Pair(
                    defaultFieldId,
                    OptionValue.IntValue(newValue)
                )
            )
        } else if (optionAction is OptionAction.Increment) {
            val oldValue2 = currentFieldsStage.getValue(defaultFieldId).intValue()
            val newValue2 = oldValue2 + 1
            optionValues.value = currentFieldsStage.plus(
                Pair(
                    defaultFieldId,
                    OptionValue.IntValue(newValue2)
                )
            )
        } else if (optionAction is OptionAction.ToggleBoolean) {
            // Requires the current value, stored or default, to be a BooleanValue.
            val oldValue3 = (currentFieldsStage.getValue(defaultFieldId) as OptionValue.BooleanValue).value
            val newValue3 = oldValue3.not()
            optionValues.value = currentFieldsStage.plus(
                Pair(
                    defaultFieldId,
                    OptionValue.BooleanValue(newValue3)
                )
            )
        } else {
            if (optionAction !is OptionAction.SelectPassengers) {
                if (optionAction is OptionAction.SetContactIds) {
                    optionValues.value = currentFieldsStage.plus(
                        Pair(
                            defaultFieldId,
                            OptionValue.ContactIdsValue(optionAction.ids)
                        )
                    )
                } else if (optionAction is OptionAction.AddContactId) {
                    // Appends the new id to the current list, whether that list is stored or comes
                    // from the default.
                    optionValues.value = currentFieldsStage.plus(
                        Pair(
                            defaultFieldId,
                            OptionValue.ContactIdsValue(
                                (currentFieldsStage.getValue(
                                    defaultFieldId
                                ) as OptionValue.ContactIdsValue).ids.plus(
                                    optionAction.id
                                )
                            )
                        )
                    )
                    return
                } else {
                    // Any action kind not handled above fails here.
                    throw NoWhenBranchMatchedException()
                }
                return
            }
            // Passenger selection needs the current event, so without one nothing happens.
            if (currentEvent == null) {
                return
            }
            // If the element is absent or is not a PassengerElement, an empty list of passenger
            // ids is passed below.
            val element = currentEvent.elements.get(defaultFieldId) as? PassengerElement
            val styledValidation = currentPresenter.validator.validate(
                currentEvent,
                currentFieldsStage
            )
            val eventStage = currentPresenter.optionEvents
            val currentValue = currentFieldsStage.getValue(defaultFieldId) as OptionValue.ContactIdsValue
            // The selection limit is the validator's max bound for this field. With a bound of 4
            // the limit is 4; with no bound it is Integer.MAX_VALUE.
            eventStage.post(
                DetailsEvent(
                    LaunchPassengerSelection(
                        styledValidation.boundsMap.get(
                            defaultFieldId
                        )?.max ?: Integer.MAX_VALUE,
                        defaultFieldId,
                        currentValue.ids,
                        element?.passengerIds ?: emptyList()
                    )
                )
            )
        }
        
    }
}
