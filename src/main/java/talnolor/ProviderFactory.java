/*
 * Supplier that builds a new CustomerDataRepository on each get from three providers.
 */
package talnolor;

import kotlinx.coroutines.CoroutineScope;
import javax.inject.Provider;

public final class ProviderFactory implements Supplier {
    public final Provider dataProvider;
    public final ComponentProvider clockProvider;
    public final Provider settingsProvider;

    public ProviderFactory(Provider instanceSupplier, Provider instanceProvider, ComponentProvider componentProvider) {
        this.dataProvider = instanceSupplier;
        this.settingsProvider = instanceProvider;
        this.clockProvider = componentProvider;
    }

    @Override
    public final Object get() {
        // dataProvider supplies the CoroutineScope, settingsProvider the CustomerApi and
        // clockProvider the CleanupIntervalSource; each cast fails if a provider returns another
        // type.
        return new CustomerDataRepository((CoroutineScope) this.dataProvider.get(), (CustomerApi) this.settingsProvider.get(), (CleanupIntervalSource) this.clockProvider.get());
    }
}
