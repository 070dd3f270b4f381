/*
 * Static helper that sets a RenderNode's horizontal translation.
 */
package talnolor;

import android.graphics.RenderNode;

public final class RenderNodeUtils {
    public static void setTranslationX(RenderNode node, float x) {
        node.setTranslationX(x);
    }
}
