package talnolor;

import java.lang.annotation.Annotation;

/** The instance of Destination.Marker that a destination's serializer carries. */
final class Destination$Marker$Impl implements Destination.Marker {
    @Override
    public Class<? extends Annotation> annotationType() {
        return Destination.Marker.class;
    }
}
