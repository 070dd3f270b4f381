/*
 * Declares no members; implementing it only tags a type.
 */
package talnolor;

public interface MarkerType {
}
