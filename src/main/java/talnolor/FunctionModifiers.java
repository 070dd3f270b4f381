package talnolor;

/**
 * Exposes a function's Kotlin modifiers as boolean flags.
 */
public interface FunctionModifiers<R> extends KCallable<R>, FunctionDelegate<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
