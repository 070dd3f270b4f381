/*
 * Throwable helpers for suppressing exceptions and rendering a full stack trace as a string.
 */
package talnolor

import java.io.PrintWriter
import java.io.StringWriter

object ThrowableUtils {
    val EMPTY_STACK_TRACE = arrayOf<StackTraceElement>()


    fun Throwable.addSuppressedSafely(exception: Throwable) {
        // Throwable.addSuppressed throws IllegalArgumentException when an exception suppresses
        // itself, so that case is skipped.
        if (this !== exception) {
            addSuppressed(exception)
        }
    }


    fun Throwable.stackTraceToString(): String {
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        this.printStackTrace(printWriter)
        printWriter.flush()
        return writer.toString()
    }
}
