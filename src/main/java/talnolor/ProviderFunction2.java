/*
 * Function that ignores its argument and returns the result of invoking whatever b86 the holder
 * stores at the time of each call.
 */
package talnolor;

import java.util.function.Function;

public final class ProviderFunction2 implements Function {

    public final ObjectHolder holder;

    public ProviderFunction2(ObjectHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object apply(Object obj) {
        final b86 provider = (b86) this.holder.value;
        final Object invoke = provider.invoke();
        return invoke;
    }
}
