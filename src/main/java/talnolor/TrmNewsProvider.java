/*
 * Builds a new kotlinx serializer on every call for the NavRoute.TrmNews singleton, under the
 * serial name trmNews and with one NavRoute$SerialInfo$Impl annotation.
 */
package talnolor;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ObjectSerializer;

import java.lang.annotation.Annotation;

public final class TrmNewsProvider implements Function0 {

    public TrmNewsProvider() {
    }

    @Override
    public final Object invoke() {
        NavRoute.TrmNews type = NavRoute.TrmNews.INSTANCE;
        Annotation[] annotations = {new NavRoute$SerialInfo$Impl()};
        return new ObjectSerializer<>("trmNews", type, annotations);
    }
}
