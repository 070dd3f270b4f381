/*
 * Contract for any object that can hand out a value on request.
 */
package talnolor;

public interface ValueSupplier {
    Object getValue();
}
