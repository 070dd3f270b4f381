/*
 * Function0 that returns whatever DefaultFactory.create() yields, called afresh on each invoke.
 */
package talnolor;

import kotlin.jvm.functions.Function0;

public final class DefaultProvider implements Function0<Object> {
    @Override
    public final Object invoke() {

        return DefaultFactory.create();
    }
}
