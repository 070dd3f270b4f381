/*
 * Supplies the shape, label and colors used to render an item.
 */
package talnolor;

public interface RenderParams {
    ShapeSpec getShape();

    String getLabel();

    ColorSpec getColors();
}
