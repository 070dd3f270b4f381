package talnolor;

/**
 * The colours part of RenderParams.
 */
public interface ColorSpec {
}
