package talnolor;

import java.lang.annotation.Annotation;

public final class FeedbackToProviderSerializerFactory implements NullaryFunction {
    @Override
    public final Object invoke() {
        // Every call builds a new serializer for the FeedbackToProvider singleton.
        return new SingletonSerializer<>("feedbackToProvider", Destination.FeedbackToProvider.INSTANCE, new Annotation[]{new Destination$Marker$Impl()});
    }
}
