/*
 * Two mutable string fields with no behaviour; both start as null.
 */
package talnolor;

public final class StringPair {
    public String first;
    public String second;
}
