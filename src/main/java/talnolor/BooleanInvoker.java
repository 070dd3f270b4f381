/*
 * Zero-argument callable that passes a fixed boolean to a one-argument callback and then returns
 * qeh.a.
 */
package talnolor;

public final class BooleanInvoker implements b86 {
    public final d86 callback;
    public final boolean value;

    public BooleanInvoker(final d86 callback, final boolean value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Autoboxes the stored primitive so it can be passed as an Object argument.
        final Boolean b = this.value;
        this.callback.invoke(b);
        return qeh.a;
    }
}
