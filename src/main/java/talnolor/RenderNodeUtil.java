/*
 * Forwards an alpha value to RenderNode.setAlpha; the public RenderNode API needs Android API 29
 * or later.
 */
package talnolor;

import android.graphics.RenderNode;

public final class RenderNodeUtil {
    public static void setAlpha(RenderNode node, float alpha) {
        node.setAlpha(alpha);
    }
}
