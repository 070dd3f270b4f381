package talnolor;

/**
 * Use case that returns a new default PasswordStrength on each execute call.
 */
public final class PasswordStrengthFactory implements GetPasswordStrengthUseCase {
    @Override
    public final PasswordStrength execute() {
        return new PasswordStrength();
    }
}
