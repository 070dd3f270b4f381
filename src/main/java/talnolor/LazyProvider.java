/*
 * Provider that builds a new component on every get; the nested holder keeps one shared provider
 * instance.
 */
package talnolor;

import javax.inject.Provider;

public final class LazyProvider implements Provider<Object> {
    public static final class Holder {
        public static final LazyProvider INSTANCE = new LazyProvider();
    }

    @Override
    public final Object get() {
        return new de.rendavia.mobility.zvp.ui.ZvpComponent();
    }
}
