/*
 * Kotlin callable that also reports which modifiers (external, infix, inline, operator, suspend)
 * its function has.
 */
package talnolor;

import kotlin.Function;
import kotlin.reflect.KCallable;

public interface FunctionModifiers<R> extends KCallable<R>, Function<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
