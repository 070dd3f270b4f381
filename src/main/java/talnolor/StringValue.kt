/*
 * Wraps a Kotlin string as a PrimitiveValue.
 */
package talnolor

class StringValue(val value: kotlin.String) : PrimitiveValue()
