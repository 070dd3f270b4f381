/*
 * Gson adapter that reads a JSON string into a new StringBuilder and writes a StringBuilder back
 * out as its string. JSON null maps to Java null in both directions.
 */
package talnolor;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public final class StringBuilderAdapter extends TypeAdapter<Object> {
    @Override
    public final Object read(JsonReader json) throws IOException {
        if (json.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader would stay on it and the next read
            // would fail.
            json.nextNull();
            return null;
        }
        return new StringBuilder(json.nextString());
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object value) throws IOException {
        StringBuilder toWrite = (StringBuilder) value;
        jsonWriter.value(toWrite == null ? null : toWrite.toString());
    }
}
