/*
 * Service provider for LabelBundle with priority 2, whose builder is a converter service factory
 * around a new LabelBundleConverter.
 */
package talnolor;

import kotlin.reflect.KClass;

import kotlin.jvm.internal.Reflection;

public final class ServiceRegistration implements ServiceProvider<LabelBundle> {

    @Override
    public int priority() {
        return 2;
    }

    @Override
    public Service.Factory createBuilder() {
        return new ConverterService.Factory(new LabelBundleConverter());
    }

    @Override
    public KClass<LabelBundle> getServiceClass() {
        // The KClass is looked up on each call.
        return Reflection.getOrCreateKotlinClass(LabelBundle.class);
    }
}
