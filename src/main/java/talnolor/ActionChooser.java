/*
 * Declares one generic selection call that takes an int and a function receiving a Predicate and
 * returns that function's result, plus a helper that compares two ints for equality.
 */
package talnolor;

import kotlin.jvm.JvmInline;
import kotlin.jvm.functions.Function1;

public interface ActionChooser {

    public interface Predicate {
        boolean check();
    }

    <T> T select(int i, Function1<? super Predicate, ? extends T> function1);

    @JvmInline
    public static final class IntCompare {
        public static final boolean equalsInt(int value, int other) {
            return value == other;
        }
    }
}
