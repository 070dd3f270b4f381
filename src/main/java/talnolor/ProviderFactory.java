package talnolor;

public final class ProviderFactory implements Supplier {
    public final InstanceSupplier dataProvider;
    public final ComponentProvider clockProvider;
    public final InstanceProvider settingsProvider;

    /**
     * The parameter order differs from the field order; the second argument becomes
     * settingsProvider, the third clockProvider.
     */
    public ProviderFactory(InstanceSupplier instanceSupplier, InstanceProvider instanceProvider, ComponentProvider componentProvider) {
        this.dataProvider = instanceSupplier;
        this.settingsProvider = instanceProvider;
        this.clockProvider = componentProvider;
    }

    @Override
    public final Object get() {
        // Builds a new repository on every call; nothing is cached here.
        return new CustomerDataRepository((CoroutineScope2) this.dataProvider.value, (CustomerApi) this.settingsProvider.get(), (CleanupIntervalSource) this.clockProvider.get());
    }
}
