/*
 * Empty interface that declares no members, so implementing it adds only a type.
 */
package talnolor;

public interface ConfigMarker {
}
