package de.talnolor.ticketing

import android.content.Context
import android.content.Intent
import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.factory.NavigationMenuProvider

/**
 * The app's drawer menu around the library's screens (MobilityActivity): the item of [fixedTag]
 * stands for those screens, stays marked and leaves them as they are; any other item shows its stack in the
 * main activity, by the ACTION_SHOW_STACK intent that haf.TickeosInitializer also gives the library.
 */
open class EosMenuProvider(actions: List<NavigationAction>) : NavigationMenuProvider(actions) {
    var fixedTag: String? = null
        private set

    fun setFixedTag(tag: String) {
        fixedTag = tag
        markTag(tag)
    }

    override fun onActionSelected(context: Context, action: NavigationAction) {
        if (action.tag == fixedTag) return
        context.startActivity(
            Intent("ACTION_SHOW_STACK")
                .setClassName(context, "de.talnolor.main.TalnolorApp")
                .putExtra("EXTRA_STACK", action.tag)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        )
        // The library's screens stay what this menu shows until the main activity takes over.
        markTag(fixedTag)
    }
}
