package talnolor

import io.ktor.client.plugins.ClientRequestException
import io.ktor.http.HttpStatusCode

/** An error text of a form field, by resource. */
typealias ErrorText = ResourceText

/** A change-password use case that takes both passwords in the app (the native form); others change it by e-mail. */
interface ValueSource

/** What is wrong with a form field ([field] names it). */
sealed class ValidationError(private val field: String) {
    /** A value that is not accepted: a malformed e-mail address, or one that the backend refuses. */
    sealed class Generic(field: String) : ValidationError(field)
    class InvalidEmail(field: String) : Generic(field)
    class Refused(field: String) : Generic(field)
    class Required(field: String) : ValidationError(field)
    class Other(field: String) : ValidationError(field)

    fun field() = field

    fun fieldName() = field
}

/** The errors of a form; none when it was accepted. */
class ValidationResult(val errors: List<ValidationError>)

/** A form that the backend did not accept, with the errors of its fields. */
class ValidationException(val errors: List<ValidationError>) : Exception(errors.joinToString { it.field() })

/**
 * Changes the customer's password at customer_rest: both passwords are required; a current
 * password the backend refuses is an error of that field.
 */
internal class ChangePasswordUseCase(private val customerApi: CustomerApi) : ValueSource {
    suspend fun execute(newPassword: String, oldPassword: String): ValidationResult {
        val missing = listOfNotNull(
            ValidationError.Required("oldPassword").takeIf { oldPassword.isBlank() },
            ValidationError.Required("newPassword").takeIf { newPassword.isBlank() },
        )
        if (missing.isNotEmpty()) return ValidationResult(missing)
        return try {
            customerApi.changePassword(PasswordChangeRequestDto(oldPassword, newPassword))
            ValidationResult(emptyList())
        } catch (e: ClientRequestException) {
            if (e.response.status != HttpStatusCode.BadRequest) throw e
            ValidationResult(listOf(ValidationError.Refused("oldPassword")))
        }
    }

    /** Asks customer_rest for the e-mail with the link to set a new password, to the customer's address. */
    suspend fun requestChangeMail() = customerApi.requestPasswordReset(customerApi.getPersonalData().details.email.orEmpty())
}
