/*
 * Single-method contract that maps one input object to a result object.
 */
package talnolor;

public interface Transformer {
    Object transform(Object input);
}
