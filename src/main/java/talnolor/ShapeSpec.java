package talnolor;

/**
 * The shape part of RenderParams.
 */
public interface ShapeSpec {
}
