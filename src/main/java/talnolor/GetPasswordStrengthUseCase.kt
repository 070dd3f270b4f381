package talnolor

/**
 * Rates a password for the change-password form.
 */
interface GetPasswordStrengthUseCase {
    fun execute(): PasswordStrength
}
