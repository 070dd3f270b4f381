package talnolor;

import java.lang.annotation.Annotation;

/** The instance of NavRoute.SerialInfo that a route's serializer carries. */
final class NavRoute$SerialInfo$Impl implements NavRoute.SerialInfo {
    @Override
    public Class<? extends Annotation> annotationType() {
        return NavRoute.SerialInfo.class;
    }
}
