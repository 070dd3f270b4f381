/*
 * Immutable value holder for five colors stored as longs: background, default, muted and icon
 * content, and button border. Equality checks every field through Color3.isEqual, hashCode folds
 * the raw long values, and toString renders each field through Color3.describe.
 */
package talnolor;

public final class ContextualColorsInfo {

    public final long background;

    public final long contentDefault;

    public final long contentMuted;

    public final long contentIcon;

    public final long borderButton;

    public ContextualColorsInfo(final long background, final long contentDefault, final long contentMuted, final long contentIcon, final long borderButton) {
        this.background = background;
        this.contentDefault = contentDefault;
        this.contentMuted = contentMuted;
        this.contentIcon = contentIcon;
        this.borderButton = borderButton;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Null fails the instanceof check, and because the class is final only another
        // ContextualColorsInfo can pass it.
        if (!(o instanceof ContextualColorsInfo)) {
            return false;
        }
        ContextualColorsInfo other = (ContextualColorsInfo)o;
        // Fields are compared in declaration order, and the first mismatch returns false without
        // checking the rest.
        if (!Color3.isEqual(this.background, other.background)) {
            return false;
        }
        if (!Color3.isEqual(contentDefault, other.contentDefault)) {
            return false;
        }
        if (!Color3.isEqual(contentMuted, other.contentMuted)) {
            return false;
        }
        if (!Color3.isEqual(contentIcon, other.contentIcon)) {
            return false;
        }
        if (!Color3.isEqual(borderButton, other.borderButton)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold over all five fields: h = (((bg*31 + default)*31 + muted)*31 +
        // icon)*31 + border, with int overflow wrapping silently.
        int hash = (((Long.hashCode(this.background) * 31 + Long.hashCode(contentDefault)) * 31 + Long.hashCode(contentMuted)) * 31 + Long.hashCode(contentIcon)) * 31;
        return Long.hashCode(borderButton) + hash;
    }

    @Override
    public final String toString() {
        String backgroundText = Color3.describe(this.background);
        String contentDefaultText = Color3.describe(contentDefault);
        String contentMutedText = Color3.describe(contentMuted);
        String contentIconText = Color3.describe(contentIcon);
        String borderButtonText = Color3.describe(this.borderButton);
        // The printed label is a fixed string that does not follow the class name, so renaming the
        // class leaves log output unchanged.
        return "DesignSystemContextualColorsMessageInfo(background=" + backgroundText + ", contentDefault=" + contentDefaultText + ", contentMuted="
                + contentMutedText + ", contentIcon=" + contentIconText + ", borderButton=" + borderButtonText + ")";
    }
}
