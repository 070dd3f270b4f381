/*
 * Supplies a login Intent aimed at MobilityActivity. The context comes from the holder at each
 * call and must be a Context, or the cast throws.
 */
package talnolor

import android.content.Context
import android.content.Intent
import de.rendavia.mobility.library.MobilityActivity

class LoginIntentProvider(
        serviceLocator: ServiceLocator,

        private val contextProvider: InstanceHolder
) : Supplier<Intent> {

    override fun get(): Intent {
        val context = contextProvider.instance as Context
        return Intent(context, MobilityActivity::class.java)
                .setAction("de.rendavia.mobility.LOGIN")
                .also(IntentUtils::mark)
    }
}
