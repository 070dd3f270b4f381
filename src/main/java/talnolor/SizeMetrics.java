/*
 * Reports width and height, minimum width and height, and maximum width.
 */
package talnolor;

public interface SizeMetrics
{

  public abstract int getWidth();

  public abstract int getHeight();

  public abstract int getMinWidth();

  public abstract int getMinHeight();

  public abstract int getMaxWidth();
}
