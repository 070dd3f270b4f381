/*
 * Empty abstract base type with only a no-argument constructor for subclasses.
 */
package talnolor;

public abstract class BaseEntry {
    public BaseEntry() {
        super();
    }
}
