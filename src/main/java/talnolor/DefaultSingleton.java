/*
 * Provides one shared instance of SingletonBase through INSTANCE.
 */
package talnolor;

public final class DefaultSingleton extends SingletonBase {
    public static final DefaultSingleton INSTANCE = new DefaultSingleton();
}
