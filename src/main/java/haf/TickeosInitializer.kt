/*
 * Sets up a shared TickeosManager once per process, using double-checked locking so concurrent
 * callers initialize it only one time.
 */
package haf

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import talnolor.TickeosApiModuleFactory
import talnolor.TickeosManager

object TickeosInitializer {
    val factory = TickeosApiModuleFactory(1)

    /**
     * Read only during the first successful ensureInitialized call; later changes have no effect.
     */
    var overrideEnv: String? = null
    /**
     * SupervisorJob keeps one failing child from cancelling the shared scope.
     */
    val scope = CoroutineScope(SupervisorJob())
    val tickeosManager: TickeosManager = TickeosManager(scope)

    @Volatile
    var initialized = false

    val lock = Any()

    fun ensureInitialized(context: Context) {
        if (!initialized) {
            synchronized(lock) {
                if (!initialized) {
                    val tickeosApiModule = factory()

                    // Falls back to "avv-prod" when no override is set.
                    val env = overrideEnv ?: "avv-prod"
                    tickeosApiModule.initialize(scope, context, env)

                    tickeosManager.init(tickeosApiModule)
                    val tariffSearchStackIntent = Intent("ACTION_SHOW_STACK")
                        .setClassName(context, "de.talnolor.main.TalnolorApp")
                        .putExtra("EXTRA_STACK", "tariffsearch")
                        .addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    or Intent.FLAG_ACTIVITY_NO_ANIMATION
                        )
                    // Registers the intent that opens the app's tariff search stack, clearing
                    // activities above it.
                    tickeosManager.requireLibrary().component().navigationConfig().tariffSearchIntent.set(tariffSearchStackIntent)
                    // Set last, so if any step above throws, the flag stays false and the next
                    // call tries again.
                    initialized = true
                }
            }
        }
    }
}
