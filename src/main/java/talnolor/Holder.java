/*
 * Stateless class exposing one shared instance as INSTANCE.
 */
package talnolor;

public final class Holder {
    public static final Holder INSTANCE = new Holder();
}
