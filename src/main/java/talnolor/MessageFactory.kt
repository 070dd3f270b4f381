/*
 * Wraps a string in a MessageLog. The three-argument form throws if context is null, naming
 * messageAddition as the parameter, and then wraps only text.
 */
package talnolor

import kotlin.jvm.internal.Intrinsics

object MessageFactory {
    @JvmStatic
    fun createSpan(context: String?, messageAddition: String, text: String): MessageLog {
        Intrinsics.checkNotNullParameter(context, messageAddition)
        return MessageLog(text)
    }

    /** A log named [context] alone. */
    @JvmStatic
    fun createSpan(context: String): MessageLog = MessageLog(context)
}
