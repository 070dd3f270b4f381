/*
 * Small Compose helpers: an empty StateHolder, the composer's compound key hash, and the error
 * thrown for an invalid applier.
 */
package talnolor;

import androidx.compose.runtime.Composer;

public final class ComposeUtils {
    public static StateHolder createEmptyState() {
        return new StateHolder(null);
    }

    public static final int compoundKeyHash(Composer composer) {
        return composer.getCompoundKeyHash();
    }

    public static final void throwInvalidApplier() {
        throw new IllegalStateException("Invalid applier");
    }
}
