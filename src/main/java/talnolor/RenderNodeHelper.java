/*
 * Sets a RenderNode's overlapping-rendering flag to true.
 */
package talnolor;

import android.graphics.RenderNode;

public final class RenderNodeHelper {

    public static void enableOverlappingRendering(RenderNode renderNode) {
        renderNode.setHasOverlappingRendering(true);
    }
}
