/*
 * Produces an initialization result through its single init method.
 */
package talnolor;

public interface Initializer {
    InitResult init();
}
