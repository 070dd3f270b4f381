/*
 * Pairs a throwable with an ErrorType in one immutable value with data-class equality.
 */
package talnolor

public data class ErrorState(
    public val throwable: Throwable,
    public val type: ErrorType,
)
