/*
 * Callback contract that takes a read target, a long position and a count, and returns an int.
 */
package talnolor;

public interface ReadCallback {
    int read(ReadTarget target, long position, int count);
}
