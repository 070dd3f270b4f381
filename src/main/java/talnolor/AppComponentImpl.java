/*
 * Builds the dependency graph by hand: the Builder takes a Context and wires factories into
 * providers stored on the component. DoubleCheck wraps the executor, backend registry, package
 * name, event store and transport runtime providers, so each of them yields one shared instance.
 * The other factories are created once and passed in as inputs. The event store provider is handed
 * several times to the scheduler, uploader and initializer factories, so all of them share that
 * one store.
 */
package talnolor;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import javax.inject.Provider;

import android.content.Context;

import java.util.concurrent.Executor;

public final class AppComponentImpl extends RuntimeComponent {
    public Provider<Executor> executorProvider;
    public InstanceFactory contextProvider;
    public Provider schedulerProvider;
    public Provider<String> configProvider;
    public Provider<EventStore> serviceProvider;
    public Provider<TransportRuntime> viewModelProvider;
    public SchemaManagerFactory repositoryProvider;

    public static final class Builder {
        public Context context;

        public final AppComponentImpl build() {
            Context context = this.context;
            // The context is the only required input; without it, build throws
            // IllegalStateException before any provider is created.
            if (context == null) {
                throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
            }
            AppComponentImpl component = new AppComponentImpl();
            component.executorProvider = DoubleCheck.provider(ExecutorFactory.InstanceHolder.INSTANCE);
            InstanceFactory contextFactory = new InstanceFactory<>(context);
            component.contextProvider = contextFactory;
            CreationContextFactory creationContextFactory = new CreationContextFactory(contextFactory);
            component.schedulerProvider = DoubleCheck.provider(new BackendRegistryFactory(contextFactory, creationContextFactory));
            // Reads back the field that was just assigned; it holds the same InstanceFactory as
            // contextFactory.
            InstanceFactory storedContext = component.contextProvider;
            component.repositoryProvider = new SchemaManagerFactory(storedContext);
            Provider packageNameProvider = component.configProvider = DoubleCheck.provider(new PackageNameFactory(storedContext));
            SchemaManagerFactory schemaManagerFactory = component.repositoryProvider;
            Provider eventStoreProvider = DoubleCheck.provider(new EventStoreFactory(schemaManagerFactory, packageNameProvider));
            component.serviceProvider = eventStoreProvider;
            SchedulingConfigFactory schedulingConfigFactory = new SchedulingConfigFactory();
            InstanceFactory schedulerContext = component.contextProvider;
            // Unlike the providers around it, WorkSchedulerFactory is not wrapped in DoubleCheck;
            // the same instance goes to all three factories below.
            WorkSchedulerFactory workSchedulerFactory = new WorkSchedulerFactory(schedulerContext, eventStoreProvider, schedulingConfigFactory);
            Provider<Executor> executorProvider = component.executorProvider;
            Provider backendRegistryProvider = component.schedulerProvider;
            DefaultSchedulerFactory defaultSchedulerFactory = new DefaultSchedulerFactory(executorProvider, backendRegistryProvider, workSchedulerFactory, eventStoreProvider, eventStoreProvider);
            UploaderFactory uploaderFactory = new UploaderFactory(schedulerContext, backendRegistryProvider, eventStoreProvider, workSchedulerFactory, executorProvider, eventStoreProvider, eventStoreProvider);
            WorkInitializerFactory workInitializerFactory = new WorkInitializerFactory(executorProvider, eventStoreProvider, workSchedulerFactory, eventStoreProvider);
            // Only this top-level provider is memoized here; the scheduler, uploader and
            // initializer factories it receives are the plain instances built above.
            component.viewModelProvider = DoubleCheck.provider(new TransportRuntimeFactory(defaultSchedulerFactory, uploaderFactory, workInitializerFactory));
            return component;
        }
    }
}
