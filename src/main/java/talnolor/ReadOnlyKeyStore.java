package talnolor;

/**
 * Interface extending BaseKeyStore without adding any members.
 */
public interface ReadOnlyKeyStore extends BaseKeyStore {
}
