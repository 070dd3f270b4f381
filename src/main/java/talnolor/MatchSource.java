package talnolor;

/**
 * Where the condition of a Matcher2 comes from.
 */
public interface MatchSource {
}
