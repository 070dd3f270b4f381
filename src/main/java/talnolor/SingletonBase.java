package talnolor;

/**
 * Base of classes that exist as a single shared instance (e.g. DefaultSingleton.INSTANCE).
 */
public abstract class SingletonBase {
}
