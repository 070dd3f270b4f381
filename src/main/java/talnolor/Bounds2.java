/*
 * Exposes a rectangle's four edge coordinates as int getters.
 */
package talnolor;

public interface Bounds2 {
    int getBottom();

    int getLeft();

    int getRight();

    int getTop();
}
