/*
 * Stores each Boolean it receives in the owner's flag field and returns Unit; an argument that is
 * not a Boolean fails the cast.
 */
package talnolor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FlagSink implements Function1 {
    public final ContextHolder4 owner;

    public FlagSink(ContextHolder4 owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        Boolean bool = (Boolean) obj;
        this.owner.flag = bool;
        return Unit.INSTANCE;
    }
}
