/*
 * Encodes an object into a byte stream with the encoder registered for the object's runtime class.
 * Each call builds a new ProtobufEncoderContext over the stream and passes it the registry's
 * encoder map, fallback map and fallback encoder.
 */
package talnolor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class EncoderRegistry {
    public final HashMap encoders;
    public final HashMap fallbacks;
    public final FallbackEncoder fallbackEncoder;

    public EncoderRegistry(HashMap hashMap0, HashMap hashMap1, FallbackEncoder fallbackEncoder0) {
        this.encoders = hashMap0;
        this.fallbacks = hashMap1;
        this.fallbackEncoder = fallbackEncoder0;
    }

    public final void encode(Object object0, ByteArrayOutputStream byteArrayOutputStream0) throws IOException {
        Object object1 = ProtobufEncoderContext.DEFAULT_MAP_ENCODER;

        ProtobufEncoderContext context0 = new ProtobufEncoderContext(byteArrayOutputStream0, this.encoders, this.fallbacks, this.fallbackEncoder);
        // The lookup uses getClass() exactly, so a subclass without its own entry is rejected even
        // when its superclass is registered.
        Encoder encoder = (ObjectEncoder) this.encoders.get(object0.getClass());
        if (encoder == null) {
            throw new EncodingException("No encoder for " + String.valueOf(object0.getClass()));
        }

        encoder.encode(object0, context0);
    }

    public static final class Builder implements EncoderConfig<Builder> {
        public static final FallbackEncoder DEFAULT_ENCODER = new FallbackEncoder();
    }
}
