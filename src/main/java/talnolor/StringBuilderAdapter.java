package talnolor;

public final class StringBuilderAdapter extends JsonTypeAdapter {
    @Override
    public final Object read(JsonInput json)  {
        // 9 is the token for a JSON null
        if (json.peek() == 9) {
            json.nextNull();
            return null;
        }
        // Any value that is not null is read as a string; writing a null builder produces a JSON
        // null.
        return new StringBuilder(json.nextString());
    }

    @Override
    public final void write(JsonOutput jsonWriter, Object value)  {
        StringBuilder toWrite = (StringBuilder) value;
        jsonWriter.value(toWrite == null ? null : toWrite.toString());
    }
}
