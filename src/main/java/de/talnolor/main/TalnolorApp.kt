package de.talnolor.main

import android.content.Intent
import android.os.Bundle
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.Home
import talnolor.BackstackEntry
import talnolor.BackstackScreenNavigation
import talnolor.BaseWorker
import talnolor.ConfigLoader
import talnolor.NavigationActivity
import talnolor.PermissionCheckTask
import talnolor.ScreenNavigation
import talnolor.ScreenStateUpdater

/**
 * The app's launcher activity: it hosts the screen stacks in its fragment container. Other parts
 * start it by class name (haf.TickeosInitializer) and use its supportFragmentManager
 * (LiveNavigationBanner).
 */
class TalnolorApp : NavigationActivity() {

    private lateinit var navigation: BackstackScreenNavigation

    override fun onCreate(savedInstanceState: Bundle?) {
        MainConfig.init(applicationContext)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.haf_activity_main)
        // Made before the activity starts: it registers its saved-state provider.
        navigation = BackstackScreenNavigation(this, R.id.fragment_container, arrayListOf(), listOf(ScreenStateUpdater(this)))
        // The workers register their launchers now, before the activity starts. Server info first.
        val serverInfo = object : BaseWorker(this) { override suspend fun run() { ConfigLoader.ensureServerInfo(applicationContext) } }
        runWorkers(listOf(serverInfo, PermissionCheckTask(this)))
        // After recreation the stacks come back from saved state.
        if (savedInstanceState == null) {
            navigation.setStack(Home)
            showStackOf(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        showStackOf(intent)
    }

    /**
     * Shows the stack named by an ACTION_SHOW_STACK intent (String extra EXTRA_STACK, a stack tag;
     * see haf.TickeosInitializer). Unknown tags and the current stack are left alone, since
     * setting the current stack again would remove it.
     */
    private fun showStackOf(intent: Intent) {
        if (intent.action != "ACTION_SHOW_STACK") return
        val stack = NavigationActionProvider.getActionByTag(intent.getStringExtra("EXTRA_STACK")) as? BackstackEntry ?: return
        if (stack != navigation.getCurrentStack()) navigation.setStack(stack)
    }

    override fun screenNavigation(): ScreenNavigation = navigation

    /** This activity has no drawer. */
    override fun updateDrawer() {}

    /** Up is offered when the current stack holds more than one screen. */
    override fun updateActionBar(animate: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(navigation.getStackSize() > 1)
    }

    override fun onSupportNavigateUp(): Boolean {
        navigation.goBack()
        return true
    }

    override fun updateTitle() {
        title = navigation.getCurrentScreen()?.title ?: getString(R.string.app_name)
    }

    /**
     * The bottom navigation is part of the Compose screens (BottomNavigationContent), which read
     * the current stack when they are drawn; this activity has no bar of its own to update.
     */
    override fun updateBottomBar() {}
}
