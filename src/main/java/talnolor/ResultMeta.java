package talnolor;

/**
 * Meta data that comes with a TypedResult.
 */
public class ResultMeta {
}
