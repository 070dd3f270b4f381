package talnolor;

/**
 * Something with a fixed width and height, such as a SizedItem.
 */
public interface SizeSpec {
}
