/*
 * Lazy factory chosen by kind. Kind 0 builds an object serializer named departures for the
 * departures singleton, carrying its serial annotation. Any other kind returns what
 * DefaultsFactory creates.
 */
package talnolor;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ObjectSerializer;

import java.lang.annotation.Annotation;

public final class ProviderFactory2 implements Function0 {
    public final int kind;

    public ProviderFactory2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                DepartureDestination.Departures departures = DepartureDestination.Departures.INSTANCE;
                return new ObjectSerializer<>("departures", departures, new Annotation[]{new DepartureDestination$Serial$Impl()});
            default:
                return DefaultsFactory.create();
        }
    }
}
