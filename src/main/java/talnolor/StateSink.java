/*
 * Passes each StateUpdate it receives to the owner's apply method and returns Unit; other argument
 * types fail the cast.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StateSink implements Function1 {
    public final StateHolder owner;

    public StateSink(StateHolder owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        StateUpdate update = (StateUpdate) obj;
        this.owner.apply(update);
        return Unit.INSTANCE;
    }
}
