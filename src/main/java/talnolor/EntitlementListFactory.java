/*
 * On each invoke, builds a kotlinx object serializer for the EntitlementList singleton under the
 * serial name spfEntitlementList, annotated with a new Discriminator instance.
 */
package talnolor;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ObjectSerializer;

import java.lang.annotation.Annotation;

public final class EntitlementListFactory implements Function0 {
    @Override
    public final Object invoke() {
        SpfType.EntitlementList entitlementList = SpfType.EntitlementList.INSTANCE;
        Annotation[] annotations = {new SpfType.Discriminator.Impl()};
        return new ObjectSerializer<>("spfEntitlementList", entitlementList, annotations);
    }
}
