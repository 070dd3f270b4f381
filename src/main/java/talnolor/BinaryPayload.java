/*
 * Holds a byte payload together with its MIME type, a label, an optional parts list and offset,
 * flags and length values, all fixed at construction, plus a tag and width bounds that callers may
 * set later.
 */
package talnolor;

import java.util.ArrayList;

public final class BinaryPayload {
    public Object tag;
    public final String label;
    public final String mimeType;
    public final byte[] data;
    public final ArrayList parts;
    public final int flags;
    public final int offset;
    public final int length;
    public Integer minWidth;
    public Integer maxWidth;

    public BinaryPayload(byte[] data, String mimeType, String label) {
        // The short form passes no parts list, -1 for offset and flags, and 0 for length.
        this(data, mimeType, null, label, -1, -1, 0);
    }

    public BinaryPayload(byte[] data, String mimeType, ArrayList parts, String label, int offset, int flags, int length) {
        this.data = data;
        this.mimeType = mimeType;
        this.parts = parts;
        this.label = label;
        this.flags = flags;
        this.offset = offset;
        this.length = length;
    }
}
