package talnolor

import java.time.LocalDate
import java.time.Period
import kotlin.coroutines.cancellation.CancellationException

/**
 * saves the user's registration details including personal information and consents.
 * validates input fields and either emits the first field with an error or saves the data and emits the outcome.
 *
 * @param firstName first name of the user.
 * @param lastName last name of the user.
 * @param email email address of the user.
 * @param username username chosen by the user.
 * @param birthYear the birth year as a string.
 * @param birthMonth the birth month as a string.
 * @param birthDay the birth day as a string.
 * @param consents user consents to save.
 */
internal suspend fun RegistrationViewModel.saveRegistrationCoroutine(firstName: String, lastName: String, email: String, username: String, birthYear: String, birthMonth: String, birthDay: String, consents: Collection<Consent>) {
    val currentErrors = mutableMapOf<RegistrationViewModel.Field, RegistrationViewModel.Error>()

    // A missing session is recorded as a REQUIRED error on GROUP_GENDER, so the save is never
    // attempted without one.
    val session = session.value ?: run {
        currentErrors[RegistrationViewModel.Field.GROUP_GENDER] = RegistrationViewModel.Error.REQUIRED; null
    }

    validateField(firstName, RegistrationViewModel.Field.FIRST_NAME, currentErrors)
    validateField(lastName, RegistrationViewModel.Field.LAST_NAME, currentErrors)
    validateField(email, RegistrationViewModel.Field.EMAIL, currentErrors)
    validateField(username, RegistrationViewModel.Field.USERNAME, currentErrors)

    // Any parse failure becomes INVALID_DATE_OF_BIRTH. This covers non-numeric text and days that
    // don't exist, such as month 2 with day 30.
    val birthday = try {
        LocalDate.of(birthYear.toInt(), birthMonth.toInt(), birthDay.toInt())
    } catch (e: Throwable) {
        currentErrors[RegistrationViewModel.Field.GROUP_BIRTHDAY] = RegistrationViewModel.Error.INVALID_DATE_OF_BIRTH
        null
    }

    if (birthday != null) {
        // Age is measured against today's date in the configured zone, not the device default.
        val today = clock.instant().atZone(zone).toLocalDate()
        if (!PersonNameFormatter.isValidYear(birthYear)) {
            currentErrors[RegistrationViewModel.Field.BIRTHDAY_YEAR] = RegistrationViewModel.Error.INVALID_YEAR_OF_BIRTH
        } else if (Period.between(birthday, today).years !in 18..100) {
            currentErrors[RegistrationViewModel.Field.GROUP_BIRTHDAY] = RegistrationViewModel.Error.LIMITED_YEAR_OF_BIRTH
        }
    }

    val confirmationButtonEnabled = consents.all { it.checked || !it.item.required }
    if (!confirmationButtonEnabled) currentErrors[RegistrationViewModel.Field.CONSENTS] = RegistrationViewModel.Error.CONFIRMATIONS_NEEDED

    errors.value = currentErrors

    // With any error present, emits the smallest key in Field's natural order. The map is
    // non-empty here.
    if (currentErrors.isNotEmpty()) fieldErrorFlow.emit(currentErrors.keys.minOrNull()!!)
    else {
        try {
            isSaving.value = true
            // Session and birthday are non-null here, since a null in either added an error.
            saveInProgress(session!!, firstName = firstName, lastName = lastName, email = email, username = username, consents = consents, birthday = birthday!!)
            saveResult.emit(AuthResult(true))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // A failed save is stored as an Event instead of being rethrown; isSaving is reset
            // either way.
            saveError.value = AuthResult(e)
        } finally {
            isSaving.value = false
        }
    }
}
