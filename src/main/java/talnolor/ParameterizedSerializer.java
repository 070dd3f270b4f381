/*
 * Generated kotlinx serializer whose child serializers must be supplied and whose type-parameter
 * serializers default to the shared empty array.
 */
package talnolor;

import kotlinx.serialization.KSerializer;

public interface ParameterizedSerializer<T> extends kotlinx.serialization.internal.GeneratedSerializer<T> {

    default KSerializer<?>[] typeParametersSerializers() {
        return kotlinx.serialization.internal.PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
    }

    KSerializer<?>[] childSerializers();
}
