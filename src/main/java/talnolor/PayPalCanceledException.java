/*
 * Payment exception for a canceled PayPal flow, with a fixed message and null as the second
 * argument.
 */
package talnolor;

public final class PayPalCanceledException extends PaymentException {
    public PayPalCanceledException() {
        super("User canceled PayPal.", null);
    }
}
