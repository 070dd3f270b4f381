/*
 * Pairs a typed ResultValue with its ResultMeta in two final fields.
 */
package talnolor;

public final class TypedResult<T> {
    public final ResultMeta meta;
    public final ResultValue<T> value;

    public TypedResult(ResultValue<T> value, ResultMeta meta) {
        this.value = value;
        this.meta = meta;
    }
}
