/*
 * Hosts the mobility screens in a single activity. onCreate resolves the LibraryComponent and sets
 * up edge-to-edge display and inset listeners. It may wrap the layout's content view in a ticket
 * drawer or add a bottom banner, then builds the navigation graph from all contributors and hooks
 * the toolbar to the navigation controller. parseIntent turns three known intent actions into an
 * IntentAction. onCreate uses it for the start destination and arguments, and onNewIntent
 * navigates to it with its nav options.
 */
package de.rendavia.mobility.library

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.navigation.NavOptions
import androidx.navigation.navOptions
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.fragment.NavHostFragment
import de.rendavia.mobility.zvp.ui.ConditionalLoginNavUseCase
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import de.talnolor.ticketing.EosMenuProvider
import talnolor.ActionBarHost
import talnolor.BackClickListener
import talnolor.CartNavOptionsFunction
import talnolor.CartProductsReader
import talnolor.ConditionalLoginNavOptionsFunction
import talnolor.ContentWrapperFactory
import talnolor.DependencyResolver
import talnolor.DrawerInsetsListener
import talnolor.DrawerLayoutHolder
import talnolor.HostNavController
import talnolor.InsetsPaddingListener
import talnolor.InstanceProvider
import talnolor.NavGraphContributor
import talnolor.NavHostInsetsListener
import talnolor.NavigateUpCallback
import talnolor.NavigationClickListener
import talnolor.NestedNavGraphBuilder
import talnolor.TicketListNavigation
import talnolor.ToolbarDestinationListener
import talnolor.TopLevelDestinations
import talnolor.XixoNavOptionsFunction
import java.util.HashSet

class MobilityActivity : ActionBarHost(R.layout.eos_mobility__activity_mobility) {
    lateinit var navGraphContributors: Set<@JvmSuppressWildcards NavGraphContributor>

    /**
     * get() is only called when the launch intent yields no IntentAction, because it sits on the
     * right of the elvis operator.
     */
    lateinit var ticketListNavigation: InstanceProvider<TicketListNavigation>

    lateinit var loginNavUseCase: ConditionalLoginNavUseCase

    /**
     * When null, the whole content-wrapping block in onCreate is skipped and the layout is used as
     * inflated.
     */
    var contentWrapperFactory: ContentWrapperFactory? = null

    /**
     * Assigned only at the end of onCreate. onNewIntent reads it, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navController: HostNavController

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first, before super.onCreate. The lateinit fields are read later in onCreate and in
        // parseIntent, and reading any of them unassigned throws.
        DependencyResolver.resolve(this, LibraryComponent::class.java).attachActivity(this)
        enableEdgeToEdge(SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        val toolbar = requireViewById<Toolbar>(R.id.toolbar)
        val navHostView = requireViewById<View>(R.id.nav_host_fragment)
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, InsetsPaddingListener())
        ViewCompat.setOnApplyWindowInsetsListener(navHostView, NavHostInsetsListener())
        val screenComponents = contentWrapperFactory?.create(this, this)
        if (screenComponents != null) {
            // The content view is detached from its parent here and re-added at the end of the
            // block, possibly inside a wrapper. A view that still had a parent could not be added
            // to the new container.
            var content: View = requireViewById<ViewGroup>(R.id.content)
            val parent = content.parent as ViewGroup
            parent.removeView(content)
            val ticketDependency = screenComponents.ticketDependency
            val ticketCallbackDependency = screenComponents.ticketCallbackDependency
            val screenContext = screenComponents.context
            // Only the drawer case counts as wrapping for the window flags below. A banner without
            // a drawer leaves the window's system-bar fitting unchanged.
            val needsWrapping = ticketDependency != null
            // With a ticket dependency the content goes into a drawer, otherwise a banner may be shown below it
            content = when {
                ticketDependency != null -> {
                    val drawerWrapper = LayoutInflater.from(screenContext).inflate(de.rendavia.mticket.R.layout.eos_mob_apims_drawer_wrapper, parent, false)
                    val drawerLayout: DrawerLayout = drawerWrapper.requireViewById(de.rendavia.mticket.R.id.drawerLayout)
                    val contentContainer: LinearLayout = drawerWrapper.requireViewById(de.rendavia.mticket.R.id.contentContainer)
                    val paddingTop: View = drawerWrapper.requireViewById(de.rendavia.mticket.R.id.topPaddingView)
                    val drawerContainer: FrameLayout = drawerWrapper.requireViewById(de.rendavia.mticket.R.id.drawerContainer)
                    // Height 0 with weight 1 makes the content fill whatever vertical space the
                    // optional banner below leaves.
                    contentContainer.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
                    var bannerContainer: FrameLayout? = null
                    if (ticketCallbackDependency != null) {
                        bannerContainer = FrameLayout(screenContext)
                        val banner = ticketCallbackDependency.getBannerView(screenContext)
                        if (banner != null) {
                            bannerContainer.addView(banner)
                            contentContainer.addView(bannerContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f))
                        } else {
                            // With no banner view the container is dropped, so
                            // DrawerInsetsListener receives null and nothing was added to
                            // contentContainer.
                            bannerContainer = null
                        }
                    }
                    val menuProvider = XmlBasedMenuFactory(screenContext, "drawer").createNavigationMenuProvider()
                    val menuView = menuProvider.getNavigationMenu(screenContext, DrawerLayoutHolder(drawerLayout))
                    menuView.layoutParams = ViewGroup.LayoutParams(menuProvider.getDrawerWidth(screenContext), ViewGroup.LayoutParams.MATCH_PARENT)
                    if (menuProvider is EosMenuProvider) {
                        // The fixed tag is only passed on when the created provider is an
                        // EosMenuProvider; other providers are used without it.
                        menuProvider.setFixedTag(ticketDependency.fixedTag)
                    }
                    drawerContainer.addView(menuView)
                    ViewCompat.setOnApplyWindowInsetsListener(drawerLayout, DrawerInsetsListener(paddingTop, contentContainer, bannerContainer))
                    drawerLayout
                }
                // The banner path only changes the layout when getBannerView returns a view.
                // Otherwise the original content is returned unchanged.
                ticketCallbackDependency != null -> {
                    var ret = content
                    val banner = FrameLayout(screenContext)
                    val bannerView = ticketCallbackDependency.getBannerView(screenContext)
                    if (bannerView != null) {
                        banner.addView(bannerView)
                        val contentContainer = LayoutInflater.from(screenContext).inflate(
                            de.rendavia.mticket.R.layout.eos_mob_apims__tab_bar_wrapper,
                            parent,
                            false
                        ) as LinearLayout
                        contentContainer.addView(ret, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
                        contentContainer.addView(banner, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f))
                        ret = contentContainer
                    }
                    ret
                }
                else -> content
            }
            parent.addView(content)
            // Example: with a drawer the flags are 7, so 7 and 2 = 2 makes the navigation bar
            // transparent, and 7 and 1 = 1 makes the status bar transparent. Without a drawer the
            // flags are 0 and the window is left untouched.
            val edgeToEdgeFlags = if (needsWrapping) 7 else 0
            if (edgeToEdgeFlags != 0) {
                WindowCompat.setDecorFitsSystemWindows(this.window, false)
                if ((edgeToEdgeFlags and 2) != 0) {
                    window.setNavigationBarColor(Color.TRANSPARENT)
                }
                if ((edgeToEdgeFlags and 1) != 0) {
                    window.setStatusBarColor(Color.TRANSPARENT)
                }
            }
        }
        setSupportActionBar(toolbar)
        val controller = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // Only destination and args of the launch intent's action are used here; its navOptions
        // apply only in onNewIntent.
        val intentAction = parseIntent(intent)
        // Example: a CART intent starts at the cart fragment, while an intent with an unknown
        // action falls back to the ticket list's destination id.
        val startDestination = intentAction?.destination ?: ticketListNavigation.get().destinationId()
        // Root graph id 0, with the start destination chosen above. Contributors must register a
        // destination with that id.
        val graphBuilder = NestedNavGraphBuilder(
            controller.navigatorProvider,
            0,
            startDestination
        )
        for (contributor in navGraphContributors) {
            contributor.contribute(graphBuilder)
        }
        // The intent's args, which may be null, become the arguments of the start destination.
        controller.setGraph(graphBuilder.build(), intentAction?.args)
        val topLevelDestinationIds = TopLevelDestinations
        val navigateUpFallback = NavigateUpCallback(this)
        val topLevelIds = HashSet<Int>()
        topLevelIds.addAll(topLevelDestinationIds)
        // The top-level ids come from copying TopLevelDestinations into a HashSet. No Openable is
        // passed, and NavigateUpCallback is the fallback when navigating up fails.
        val appBarConfiguration = AppBarConfiguration(topLevelIds, null, navigateUpFallback)
        val toolbarDestinationListener = ToolbarDestinationListener(
            toolbar,
            appBarConfiguration
        )
        controller.addOnDestinationChangedListener(toolbarDestinationListener)
        toolbar.setNavigationOnClickListener(NavigationClickListener(controller, appBarConfiguration))
        // Copies the current destination's label into the action bar title when both the
        // destination and its label exist.
        controller.currentDestination?.run {
            label?.let {
                supportActionBar?.title = it
            }
        }
        // Toolbar keeps one navigation click listener, so this replaces the
        // NavigationClickListener set above, and BackClickListener handles navigation clicks.
        toolbar.setNavigationOnClickListener(BackClickListener(controller, this))
        navController = controller
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents whose action parseIntent does not recognise are ignored here.
        parseIntent(intent)?.run {
            navController.navigate(destination, args, navOptions)
        }
    }

    /**
     * Maps an intent's action to a destination, its arguments and nav options. Returns null for a
     * null intent or any other action.
     */
    fun parseIntent(intent: Intent?): IntentAction? {
        if (intent == null) {
            return null
        }
        return when (intent.action) {
            "de.rendavia.mobility.XIXO" -> {
                IntentAction(
                    R.id.eos_mobility__eos_mob_library__xixo_redirect_fragment,
                    null,
                    navOptions(XixoNavOptionsFunction())
                )
            }
            "de.rendavia.mobility.CART" -> {
                // On API 34 and above the list is read through CartProductsReader, below that
                // through the older extra getter. The list may be null and is then stored as null
                // in the bundle.
                val inputCartProductsList: ArrayList<Parcelable>? =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        CartProductsReader.readCartProducts(intent)
                    } else {
                        intent.getParcelableArrayListExtra("de.rendavia.mobility.CART_PRODUCTS")
                    }
                IntentAction(R.id.eos_mob_purchase__nav_fragment_cart, Bundle().apply {
                    putParcelableArrayList(
                        "de.rendavia.mobility.purchase.api.CART_PRODUCT_LIST",
                        inputCartProductsList
                    )
                }, navOptions(CartNavOptionsFunction()))
            }
            "de.rendavia.mobility.LOGIN" -> {
                // The use case builds the destination and args for the profile fragment. Its whole
                // result is also handed to ConditionalLoginNavOptionsFunction for the nav options.
                loginNavUseCase.create(R.id.eos_mob_customer__nav_fragment_profile).run {
                    IntentAction(
                        this.destinationId,
                        this.args,
                        navOptions(ConditionalLoginNavOptionsFunction(0, this))
                    )
                }
            }
            else -> null
        }
    }

    companion object {
        const val NO_FLAGS: Int = 0
    }

    /**
     * Result of parseIntent. Args and navOptions may be null, and navigate accepts null for both.
     */
    data class IntentAction(
        val destination: Int,
        val args: Bundle?,
        val navOptions: NavOptions?,
    )
}
