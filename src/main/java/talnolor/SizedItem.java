/*
 * Base size spec that fixes width and height at construction.
 */
package talnolor;

public abstract class SizedItem implements SizeSpec {
    public final int width;
    public final int height;

    public SizedItem(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
