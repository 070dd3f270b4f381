/*
 * Exception for a malformed Content-Type value, quoting the rejected value in its message.
 */
package talnolor

class BadContentTypeException(value: String) : Exception("Bad Content-Type format: $value") {
}
