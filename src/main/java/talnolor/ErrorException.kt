/*
 * Wraps an Error as an exception and keeps it for callers to unwrap.
 */
package talnolor

internal class ErrorException(error: Error) : Exception(error.message) {

    val error = error
}
