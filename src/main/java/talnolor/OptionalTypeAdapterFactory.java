/*
 * Converter factory for Optional response types. For Optional<X>, it asks the client for X's body
 * converter and wraps that converter in OptionalBodyConverter; for any other type it returns null.
 */
package talnolor;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

public final class OptionalTypeAdapterFactory extends ConverterFactory {
    public static final OptionalTypeAdapterFactory INSTANCE = new OptionalTypeAdapterFactory();

    @Override
    public final Transformer create(Type type, Annotation[] annotations, RetrofitClient retrofit) {
        if (TypeUtils.getRawType(type) != Optional.class) {
            return null;
        }
        // A raw Optional with no type argument fails this cast to ParameterizedType.
        return new OptionalBodyConverter(retrofit.responseBodyConverter(TypeUtils.getParameterUpperBound(0, (ParameterizedType) type), annotations));
    }
}
