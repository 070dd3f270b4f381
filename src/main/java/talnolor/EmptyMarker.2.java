package talnolor;

/**
 * Has no members, so only its type or identity can carry meaning.
 */
public final class EmptyMarker {
}
