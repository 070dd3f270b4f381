package talnolor;

/**
 * Final class with no members, state or behaviour.
 */
public final class EmptyHolder4 {
}
