package talnolor

import android.util.Log

/**
 * One link of the error-dialog mapper chain: mappers are asked in order of [priority] whether they
 * can recover from an error, and otherwise which dialog shows it.
 */
interface ErrorDialogMapper {

    val priority: Int

    /** By default a mapper recovers from nothing; it only looks at the error. */
    fun canRecover(e: Throwable?): Boolean {
        inspect(e)
        return false
    }

    suspend fun toDialogError(throwable: Throwable?): DialogResult.DialogError?

    companion object {
        /**
         * Logs the error that reaches the chain.
         */
        fun inspect(e: Throwable?) {
            if (e != null) Log.w("ErrorDialogMapper", "error reached the dialog mappers", e)
        }
    }
}
