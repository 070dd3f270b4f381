package talnolor;

/**
 * The value part of a TypedResult.
 */
public class ResultValue<T> {
}
