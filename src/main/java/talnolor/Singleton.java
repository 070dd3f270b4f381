/*
 * Holds one static, mutable instance reference that is null until assigned.
 */
package talnolor;

public final class Singleton {
    public static Singleton instance = null;


}
