package talnolor

import io.ktor.client.plugins.ClientRequestException
import io.ktor.http.HttpStatusCode

/** An error text of a form field, by resource. */
data class ErrorText(val resId: Int)

/** What is wrong with a form field ([field] names it). */
sealed class ValidationError(private val field: String) {
    class Generic(field: String) : ValidationError(field)
    class Required(field: String) : ValidationError(field)
    class Other(field: String) : ValidationError(field)

    fun field() = field
}

/** The errors of a form; none when it was accepted. */
class ValidationResult(val errors: List<ValidationError>)

/**
 * Changes the customer's password at customer_rest: both passwords are required; a current
 * password the backend refuses is an error of that field.
 */
internal class ChangePasswordUseCase(private val customerApi: CustomerApi) {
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
            ValidationResult(listOf(ValidationError.Generic("oldPassword")))
        }
    }
}
