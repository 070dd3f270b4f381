/*
 * Parallel int positions and float stops of equal length. The two- and three-argument constructors
 * place the stops at 0 and 1, or at 0, 0.5 and 1.
 */
package talnolor;

import java.util.ArrayList;

public final class GradientStops {
    public final int[] positions;
    public final float[] stops;

    /**
     * stopList needs at least as many Float entries as positionList has Integers; both lists are
     * unboxed entry by entry.
     */
    public GradientStops(ArrayList positionList, ArrayList stopList) {
        int size = positionList.size();
        this.positions = new int[size];
        this.stops = new float[size];
        for (int i = 0; i < size; i++) {
            this.positions[i] = (Integer) positionList.get(i);
            this.stops[i] = (Float) stopList.get(i);
        }
    }

    public GradientStops(int start, int end) {
        this.positions = new int[]{start, end};
        this.stops = new float[]{0.0f, 1.0f};
    }

    public GradientStops(int start, int center, int end) {
        this.positions = new int[]{start, center, end};
        this.stops = new float[]{0.0f, 0.5f, 1.0f};
    }
}
