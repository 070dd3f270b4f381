/*
 * Dagger factory that returns a new LazyNode on every get; the nested holder keeps one shared
 * provider, created on first access.
 */
package talnolor;

import dagger.internal.Factory;

public final class LazyNodeProvider implements Factory {
    public static final class InstanceHolder {
        public static final LazyNodeProvider INSTANCE = new LazyNodeProvider();
    }

    @Override
    public final Object get() {
        return new LazyNode();
    }
}
