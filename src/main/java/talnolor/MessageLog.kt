package talnolor

import android.util.Log

/** A named log of the check-in SDK (made by [MessageFactory.createSpan]); messages are built only when written. */
class MessageLog(val name: String) {
    fun log(message: () -> Any?) {
        Log.d(name, message().toString())
    }

    fun e(message: () -> Any?) {
        Log.e(name, message().toString())
    }
}
