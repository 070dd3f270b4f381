/*
 * Wraps a value in a mutable flow state, storing null as the null symbol instead.
 */
package talnolor;

public final class ResultFactory {
    public static final Symbol NONE = new Symbol(1, "NONE");
    public static final Symbol PENDING = new Symbol(1, "PENDING");

    public static final MutableFlowState wrap(Object x) {
        if (x == null) {
            x = NullSymbol.INSTANCE;
        }

        return new MutableFlowState<>(x);

    }
}
