/*
 * Creates an Android RenderNode with the debug name "graphicsLayer".
 */
package talnolor;

import android.graphics.RenderNode;

public final class RenderNodeFactory {
    public static RenderNode createGraphicsLayerNode() {
        return new RenderNode("graphicsLayer");
    }
}
