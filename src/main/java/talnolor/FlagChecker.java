/*
 * Single-method check of whether a given integer flag is turned on.
 */
package talnolor;

public interface FlagChecker {
    boolean isEnabled(int flag);
}
