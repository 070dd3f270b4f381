/*
 * A class without state whose shared instance is kept in INSTANCE.
 */
package talnolor;

public final class EmptyHolder {
    public static final EmptyHolder INSTANCE = new EmptyHolder();
}
