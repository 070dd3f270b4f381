/*
 * A Gson type adapter that writes a Locale as its toString text and reads it back by splitting on
 * underscores; JSON null maps to null in both directions.
 */
package talnolor;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;

public final class LocaleTypeAdapter extends TypeAdapter<Object> {


    @Override
    public void write(JsonWriter output, Object obj) throws IOException {
        Locale locale = (Locale) obj;
        output.value(locale == null ? null : locale.toString());
    }

    @Override
    public Object read(JsonReader input) throws IOException {
        // A JSON null is consumed before returning null, so the reader moves past it.
        if (input.peek() == JsonToken.NULL) {
            input.nextNull();
            return null;
        }
        String text = input.nextString();
        // Up to three tokens become language, country and variant, so "en_US" gives language en
        // and country US; tokens past the third are ignored.
        StringTokenizer stringTokenizer = new StringTokenizer(text, "_");
        String language = stringTokenizer.hasMoreElements() ? stringTokenizer.nextToken() : null;
        String country = stringTokenizer.hasMoreElements() ? stringTokenizer.nextToken() : null;
        String variant = stringTokenizer.hasMoreElements() ? stringTokenizer.nextToken() : null;
        if (country == null && variant == null) {
            return new Locale(language);
        }
        if (variant == null) {
            return new Locale(language, country);
        }
        return new Locale(language, country, variant);
    }
}
