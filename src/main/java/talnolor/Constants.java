/*
 * Holds one int constant, DEFAULT_FLAGS, assigned zero in a static initializer.
 */
package talnolor;

public final class Constants {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
