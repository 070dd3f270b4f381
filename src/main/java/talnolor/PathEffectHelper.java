/*
 * Edge treatment that draws a straight line along the whole edge. The deprecated overload passes
 * half the length as the center offset, so a length of 10 gives 5.
 */
package talnolor;

import com.google.android.material.shape.ShapePath;

public class PathEffectHelper {
    public boolean forceIntersection() {
        return false;
    }

    @Deprecated
    public void getEdgePath(float length, float markerOffset, ShapePath dst) {
        this.getEdgePath(length, length / 2.0F, markerOffset, dst);
    }

    public void getEdgePath(float length, float centerOffset, float markerOffset, ShapePath dst) {
        dst.lineTo(length, 0.0F);
    }
}
