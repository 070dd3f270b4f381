/*
 * Encodes a Map.Entry as two fields, its key under MAP_KEY and then its value under MAP_VALUE, by
 * adding both to the encoder context.
 */
package talnolor;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements FieldEncoder {
    @Override
    public final void encode(Object value, Object context) throws IOException {
        Map.Entry entry = (Map.Entry) value;
        EncoderContext encoderContext = (EncoderContext) context;
        Object key = entry.getKey();
        encoderContext.add(EncoderFields.MAP_KEY, key);
        encoderContext.add(EncoderFields.MAP_VALUE, entry.getValue());
    }
}
