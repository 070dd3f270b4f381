/*
 * Value holder for one border color stored as a long, with equality through Color3.isEqual, a hash
 * of the raw long, and text through Color3.describe.
 */
package talnolor;

public final class GlobalColorsErrorInfo {

    public final long border;

    public GlobalColorsErrorInfo(final long border) {
        this.border = border;
    }

    @Override
    public final boolean equals(final Object o) {
        if(this == o) return true;
        if(!(o instanceof GlobalColorsErrorInfo other)) return false;
        return Color3.isEqual(border, other.border);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(border);
    }

    @Override
    public final String toString() {
        // The printed label is a fixed string that does not follow the class name.
        return "DesignSystemGlobalColorsMessageError(border=" + Color3.describe(border) + ")";
    }
}
