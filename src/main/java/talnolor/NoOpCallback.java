/*
 * Shared singleton r23 whose a method ignores its argument and always returns null.
 */
package talnolor;

public final class NoOpCallback implements r23 {

    @Override
    public final Object a(beg result) {
        nx listener = t2j.i;
        return null;
    }

    public static final NoOpCallback INSTANCE = new NoOpCallback();
}
