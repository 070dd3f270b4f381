/*
 * Marker interface: a ValueCodec that adds no members of its own.
 */
package talnolor;

public interface JsonCodec extends ValueCodec {
}
