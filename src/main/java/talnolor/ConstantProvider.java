/*
 * Function0 that returns the same string, fixed at construction, on every call; a null value is
 * returned as null.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

public final class ConstantProvider implements Function0<Object> {

    public final String value;

    public ConstantProvider(String value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {

        return this.value;
    }

}
