/*
 * The message becomes "<message> (<code>)", and a null message prints as null.
 */
package talnolor

class ErrorCodeException(val code: String, message: String?) : AppException("$message ($code)")
