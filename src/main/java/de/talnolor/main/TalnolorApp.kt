package de.talnolor.main

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.lifecycle.ViewModelProvider
import com.siemens.sdk.flow.utils.Utils
import de.talnolor.android.ActivityController
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.factory.NavigationMenuProvider
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.ticketing.tickeos.MobileShopConnector
import talnolor.BackstackEntry
import talnolor.BackstackScreenNavigation
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.push.PushRequest
import kotlinx.coroutines.launch
import de.talnolor.data.rss.RssManager
import talnolor.BaseWorker
import de.talnolor.tracking.Webbug
import talnolor.ConfigLoader
import talnolor.ConfigStore
import talnolor.CloudStorage
import talnolor.ContactPermissionStartCounter
import talnolor.PushRegistrationUpdater
import talnolor.OfflineTilesUpdater
import talnolor.DrawerLayoutHolder
import talnolor.ErrorToastRunnable
import talnolor.MapStorage
import talnolor.NavigationActivity
import talnolor.OfflineFallbackFragment
import talnolor.OfflineFallbackViewModel
import talnolor.PermissionCheckTask
import talnolor.RequestOptionsPersister
import talnolor.ScreenNavigation
import talnolor.ScreenStateUpdater
import talnolor.TrmTicketingBridge

/**
 * The app's launcher activity: it hosts the screen stacks in its fragment container. Other parts
 * start it by class name (haf.TickeosInitializer) and use its supportFragmentManager
 * (LiveNavigationBanner).
 */
class TalnolorApp : NavigationActivity() {

    private lateinit var navigation: BackstackScreenNavigation

    override var navigationDrawerManager: DrawerLayoutHolder? = null

    private lateinit var menuProvider: NavigationMenuProvider

    /** Home button: the drawer's menu icon, or the up arrow when the stack can go back. */
    private val homeIcon by lazy { DrawerArrowDrawable(supportActionBar!!.themedContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        MainConfig.init(applicationContext)
        MapStorage.init(applicationContext)
        PushRequest.init(applicationContext)
        RssManager.init(applicationContext)
        CloudStorage.init(applicationContext)
        Webbug.init(applicationContext)
        // The on-board services SDK opens its products in the app's ticketing.
        Utils.getInstance().init(this).ticketing = TrmTicketingBridge(applicationContext, MobileShopConnector())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.haf_activity_main)
        val drawer = DrawerLayoutHolder(requireViewById(R.id.drawer_layout))
        menuProvider = XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider()
        val menuView = menuProvider.getNavigationMenu(this, drawer)
        menuView.layoutParams = ViewGroup.LayoutParams(menuProvider.getDrawerWidth(this), ViewGroup.LayoutParams.MATCH_PARENT)
        requireViewById<FrameLayout>(R.id.drawer_container).addView(menuView)
        navigationDrawerManager = drawer
        // Made before the activity starts: it registers its saved-state provider.
        navigation = BackstackScreenNavigation(this, R.id.fragment_container, arrayListOf(), listOf(ScreenStateUpdater(this)))
        // The workers register their launchers now, before the activity starts. Server info and
        // the stored product filters first. Request options are reset or kept only on a fresh
        // start, not after recreation.
        val serverInfo = object : BaseWorker(this) {
            override suspend fun run() {
                // A failure carries its own message (server info unavailable or empty); the user gets it as a toast.
                // With offline data (OFFLINE_MODE) the app goes on with it and tells so instead.
                ConfigLoader.ensureServerInfo(applicationContext).exceptionOrNull()?.let {
                    if (MainConfig.instance.isOfflineMode()) ViewModelProvider(this@TalnolorApp)[OfflineFallbackViewModel::class.java].fallback.value = Unit
                    else ErrorToastRunnable(ActivityController(this@TalnolorApp), it as? Exception ?: Exception(it)).run()
                }
                ConfigLoader.loadProductFilters(this@TalnolorApp, false)
                // The news feeds are fetched beside the start's later workers, which don't wait for them.
                ConfigStore.serverInfo?.let { lifecycleScope.launch { RssManager.instance.channelStore.refresh(it.rssFeeds) } }
            }
        }
        runWorkers(listOf(serverInfo, PermissionCheckTask(this), RequestOptionsPersister(this, savedInstanceState == null), ContactPermissionStartCounter(this), PushRegistrationUpdater(this), OfflineTilesUpdater(this)))
        // After recreation the stacks come back from saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(OfflineFallbackFragment(), "offline_fallback").commit()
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

    /** The drawer's menu lists fixed entries and marks the current stack's; ScreenStateUpdater has already closed it. */
    override fun updateDrawer() {
        menuProvider.markTag(navigation.getCurrentStack()?.tag)
    }

    /** Up is offered when the current stack holds more than one screen, else the drawer's menu. */
    override fun updateActionBar(animate: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(homeIcon.apply { progress = if (navigation.getStackSize() > 1) 1f else 0f })
    }

    override fun onSupportNavigateUp(): Boolean {
        if (navigation.getStackSize() > 1) navigation.goBack() else navigationDrawerManager?.openDrawer()
        return true
    }

    /** The screen's own title, else its stack's (the drawer entry's), else the app's name. */
    override fun updateTitle() {
        title = navigation.getCurrentScreen()?.title ?: navigation.getCurrentStack()?.let { getString(it.title) } ?: getString(R.string.app_name)
    }

    /**
     * The bottom navigation is part of the Compose screens (BottomNavigationContent), which read
     * the current stack when they are drawn; this activity has no bar of its own to update.
     */
    override fun updateBottomBar() {}
}
