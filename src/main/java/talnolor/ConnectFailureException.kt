package talnolor

import java.io.IOException

/**
 * Exception that keeps the first [IOException] of a connection attempt and the last one that was thrown.
 */
class ConnectFailureException(val firstConnectException: IOException) : RuntimeException(firstConnectException) {
    /**
     * This starts as the first exception, so after one failure both are the same object. It is
     * mutable so later attempts can replace it, while firstConnectException and the cause stay
     * fixed.
     */
    var lastException: IOException = firstConnectException
}
