package talnolor;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;

/** The kinds of the sharing-provider (SPF) content, each known by its serializer's name. */
public interface SpfType {
    /** The annotation that a kind's serializer carries. */
    @interface Discriminator {
        final class Impl implements Discriminator {
            @Override
            public Class<? extends Annotation> annotationType() {
                return Discriminator.class;
            }
        }
    }

    /** The list of the user's entitlements ("spfEntitlementList"). */
    final class EntitlementList implements SpfType {
        public static final EntitlementList INSTANCE = new EntitlementList();

        private EntitlementList() {
        }

        @SuppressWarnings("unchecked")
        public static KSerializer<EntitlementList> serializer() {
            return (KSerializer<EntitlementList>) new EntitlementListFactory().invoke();
        }
    }
}
