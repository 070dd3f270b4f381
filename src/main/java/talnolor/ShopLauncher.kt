package talnolor

import android.content.Context
import android.content.Intent
import de.rendavia.mobility.library.MobilityActivity
import haf.TickeosInitializer
import javax.inject.Provider

/** Starts the shop (ShopStartRunnable): the library, through TickeosInitializer. */
object ShopLauncher {
    fun initialize(context: Context) = TickeosInitializer.ensureInitialized(context)

    val instance: TickeosManager get() = TickeosInitializer.tickeosManager
}

fun TickeosManager.component(): LibraryHostComponent = requireComponent()

/** Where the shop's flow starts: the library's cart. */
class ShopFlowConfig(val intentProvider: Provider<Intent>)

fun LibraryHostComponent.flowConfig() =
    ShopFlowConfig { Intent(context, MobilityActivity::class.java).setAction("de.rendavia.mobility.CART") }
