/*
 * Lazily supplies the kotlinx serializer for the FeedbackToProvider object destination, under the
 * name feedbackToProvider with a Destination marker annotation.
 */
package talnolor;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.internal.ObjectSerializer;

import java.lang.annotation.Annotation;

public final class FeedbackToProviderSerializerFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new ObjectSerializer<>("feedbackToProvider", Destination.FeedbackToProvider.INSTANCE, new Annotation[]{new Destination$Marker$Impl()});
    }
}
