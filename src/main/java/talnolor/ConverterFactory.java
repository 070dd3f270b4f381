/*
 * Abstract factory that asks subclasses for a Retrofit Converter for a given type and its
 * annotations.
 */
package talnolor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import retrofit2.Converter;

public abstract class ConverterFactory {

    public abstract Converter createConverter(Type type, Annotation[] annotationArray);
}
