package talnolor

import android.os.Looper

object MainThreadInfo {
    private class MainLooperCheck : () -> Any {
        override fun invoke(): Any {
            // A null main looper selects FallbackThreadCheck.
            return if (Looper.getMainLooper() != null) {
                MainLooperThreadCheck
            } else {
                FallbackThreadCheck
            }
        }

        companion object {
            /**
             * Shared initializer for the lazy threadCheck.
             */
            val Instance = MainLooperCheck()
        }
    }

    // Chooses the thread check depending on whether a main looper exists.
    private val threadCheck by lazy(MainLooperCheck.Instance)

    /** Returns the main thread id. */
    val mainThreadId: Long = try {
        // Computed once. Any exception, including a missing main looper, gives -1.
        Looper.getMainLooper().thread.id
    } catch (e: Exception) {
        -1
    }
}
