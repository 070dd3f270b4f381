/*
 * Mutable box holding one Object that any holder of the box can replace.
 */
package talnolor;

public final class ValueHolder2 {
    public Object value;

    public ValueHolder2(Object value) {
        this.value = value;
    }
}
