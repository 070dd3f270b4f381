/*
 * Holds a route section's header, items, style and label in final fields, with a builder whose
 * fields are mutable. The constructor stores the items list as given rather than copying it.
 */
package talnolor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RouteSection {
    public static final int DEFAULT_FLAG = 0;
    public final HeaderInfo header;
    public final List<SectionItem> items;
    public final SectionStyle style;
    public final String label;

    static {
        Collections.unmodifiableList(new ArrayList<>());
    }

    public RouteSection(HeaderInfo header, List<SectionItem> items, SectionStyle style, String label) {
        this.header = header;
        this.items = items;
        this.style = style;
        this.label = label;
    }

    public static final class Builder {
        public HeaderInfo header;
        public ArrayList items;
        public SectionStyle style;
        public String label;
    }
}
