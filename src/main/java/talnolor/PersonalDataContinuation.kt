/*
 * Validates the personalization form and, when every field passes, stores the trimmed personal
 * data and signals success. Failures are gathered into one map keyed by field and published to
 * validationErrors, and the smallest failing key is emitted as a validation event. Loading is set
 * at the start and cleared in finally, so it resets on the early return as well as on an
 * exception.
 */
package talnolor

import java.time.LocalDate

private suspend fun PersonalizationViewModel.continueWithPersonalData(firstName: String, lastName: String, street: String, houseNumber: String, postalCode: String, controlMediumValue: String) {
        try {
            isLoading.value = true

            val errors = mutableMapOf<PersonalizationViewModel.FieldKey, PersonalizationViewModel.ValidationResult>()

            // Gender and control medium come from the stored data, not from the arguments, so a
            // missing choice there fails validation even when every text field is filled.
            val current = currentPersonalData()
            val gender = current.gender
            if (firstName.isBlank()) {
                errors[PersonalizationViewModel.FieldKey.FIRST_NAME] = PersonalizationViewModel.ValidationResult.Invalid
            }
            if (lastName.isBlank()) {
                errors[PersonalizationViewModel.FieldKey.LAST_NAME] = PersonalizationViewModel.ValidationResult.Invalid
            }
            if (gender == null) {
                errors[PersonalizationViewModel.FieldKey.GENDER] = PersonalizationViewModel.ValidationResult.Invalid
            }

            // Checks the address fields, adding any failures to the same errors map, and yields a
            // birth date that may be null.
            val birthDate: LocalDate? = PersonalizationViewModel.validateFields(this, street, houseNumber, postalCode, errors)

            // The control medium is required only when enabled; when enabled, a missing stored
            // medium or a blank value marks it invalid.
            val controlMedium = if (!controlMediumEnabled.value) {
                null
            } else if (current.controlMedium == null) {
                errors[PersonalizationViewModel.FieldKey.CONTROL_MEDIUM] = PersonalizationViewModel.ValidationResult.Invalid
                null
            } else {
                if (controlMediumValue.isBlank()) {
                    errors[PersonalizationViewModel.FieldKey.CONTROL_MEDIUM] = PersonalizationViewModel.ValidationResult.Invalid
                }
                current.controlMedium
            }

            // Published before the early return, so every failing field is reported, not only the
            // one emitted below.
            validationErrors.value = errors
            if (errors.isNotEmpty()) {
                // Report the first invalid field in field order
                validationEvents.emit(errors.keys.minOrNull()!!)
                return
            }

            // A blank control medium value becomes null after trimming; for example, "  " gives
            // null.
            val personalData = PersonalData(
                        firstName.trim(),
                        lastName.trim(),
                        gender,
                        birthDate,
                        controlMediumValue.trim().ifEmpty { null },
                        controlMedium
            )
            personalDataState.value = personalData
            viewState.value = Event(PersonalizationViewModel.ViewState.Success(personalData))
        } finally {
            isLoading.value = false
        }
}
