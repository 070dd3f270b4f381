package talnolor;

/**
 * Matches a condition to an item
 *
 * @param <T> Type of objects which can be matched with this matcher.
 */
public interface Matcher2<T> {
    /**
     * Decides whether this item matches this condition or not.
     *
     * @param item Item to match
     * @return true, if the item matches
     */
    boolean matches(T item);

    /**
     * Each matcher exposes a MatchSource alongside its condition.
     */
    MatchSource getSource();
}
