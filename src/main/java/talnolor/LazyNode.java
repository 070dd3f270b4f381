package talnolor;

/**
 * A node made on demand; LazyNodeProvider makes a new one for each request.
 */
public class LazyNode {
}
