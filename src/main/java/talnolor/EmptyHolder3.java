package talnolor;

/**
 * Empty final class without members, state or behaviour.
 */
public final class EmptyHolder3 {
}
