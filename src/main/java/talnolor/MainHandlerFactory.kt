/*
 * Builds an asynchronous Handler for a looper, using the createAsync factory on API 28 and above
 * and a hidden constructor below that. At load it also tries once to wrap the main looper's
 * handler as a dispatcher.
 */
package talnolor

import kotlinx.coroutines.android.asCoroutineDispatcher

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val DEFAULT_FLAGS = 0

    init {
        // Failures are swallowed, so this step never makes loading the object throw.
        runCatching {
            createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher()
        }.getOrNull()
    }

    /**
     * Creates an asynchronous handler for the given looper.
     */
    @JvmStatic
    fun createMainHandler(mainLooper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, mainLooper) as Handler
        }

        val constructor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                java.lang.Boolean.TYPE
            )
        } catch (e: NoSuchMethodException) {
            // Without the three-argument constructor, a plain synchronous Handler is returned
            // instead.
            return Handler(mainLooper)
        }

        return constructor.newInstance(mainLooper, null, true)
    }
}
