/*
 * Calls build on a PrecomputedText.Params builder; the built Params is not returned.
 */
package talnolor;

import android.text.PrecomputedText;

public final class PrecomputedTextHelper {

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }
}
