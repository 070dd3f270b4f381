/*
 * Shows the current navigation instruction beside a stop button and sets its own visibility from
 * three inputs: the banner mode in the app settings, whether a navigation is active, and whether
 * the caller activated the banner. updateNavigationState is the entry point. It stores the state,
 * registers a listener for events and instruction changes, and recomputes activation from the
 * current fragment. Visibility is only ever changed through posts to the main looper. Tapping the
 * instruction opens the navigation map screen, and tapping stop asks for confirmation before
 * stopping the navigation.
 */
package de.talnolor.navigation.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.tracking.Webbug
import talnolor.AppSettings
import talnolor.ConnectionFragment
import talnolor.MapScreen
import talnolor.NavigationEvent
import talnolor.NavigationMapScreen
import talnolor.NavigationState
import talnolor.NavigationStateListener
import talnolor.NavigationUtils
import talnolor.ScreenNavigation

open class NavigationBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var talnolorViewNavigation: ScreenNavigation? = null
    /**
     * Read once at construction; when it is false the banner is never made visible.
     */
    private val backgroundMode: Boolean
    private var navigationState: NavigationState? = null
    private var listener: BannerUpdateListener? = null
    private var listenerState: NavigationState? = null
    /**
     * Holds the caller's last requested activation even while the banner is hidden, so certain
     * navigation events can apply it again.
     */
    private var navigationActivated = true
    private val instructionText: TextView?

    init {
        orientation = HORIZONTAL

        backgroundMode = AppSettings.instance.getNavigationBannerMode() === MainConfig.NavigationBannerMode.BACKGROUND
        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.haf_view_navigation_banner, this)
        instructionText = findViewById(R.id.text_instruction)
        instructionText?.setOnClickListener(InstructionClickListener())
        val buttonCancel = findViewById<View>(R.id.button_stop_navigation)
        buttonCancel?.setOnClickListener(StopClickListener())
    }

    fun updateNavigationState(state: NavigationState) {
        this.navigationState = state
        // Each new state passed in gets its own listener; repeated calls with the same state
        // reuse it.
        if (listener == null || listenerState !== state) {
            listener = BannerUpdateListener(state)
            listenerState = state
            state.addListener(listener!!)
        }

        if (state.isActive) {
            // Shows the current instruction at once instead of waiting for the next update event.
            listener!!.onInstructionUpdate(state.currentPart, state.totalParts)

            // talnolorViewNavigation must be set before an active state arrives, or this throws.
            val currentFragment = talnolorViewNavigation!!.currentFragment()
            // The banner is activated only when a fragment is shown and that fragment supports a
            // navigation banner.
            setNavigationActivated(currentFragment != null && currentFragment.supportsNavigationBanner())
        } else {
            setNavigationActivated(false)
        }
    }

    internal fun postNavigationActivated(activated: Boolean) {
        // Visibility is changed on the main thread
        Handler(Looper.getMainLooper()).post { visibility = if (activated) VISIBLE else GONE }
    }

    /**
     * Sets whether the banner may be shown while a navigation is active.
     *
     * @param activated the new state of the banner
     */
    open fun setNavigationActivated(activated: Boolean) {
        navigationActivated = activated
        // The banner shows only when all four conditions hold. For example, activated true with an
        // inactive state posts GONE, while navigationActivated still records true.
        postNavigationActivated(activated && backgroundMode && navigationState != null && navigationState!!.isActive)
    }

    private inner class InstructionClickListener : OnClickListener {
        override fun onClick(v: View?) {
            Webbug.trackEvent("navigation-banner-pressed")

            val navigation = talnolorViewNavigation
            if (navigation != null) {
                val currentFragment = navigation.currentFragment()
                val navigationState = navigationState
                // True only when the shown screen is a connection fragment for the same connection
                // object that is being navigated.
                val isNavigationFragmentShown = currentFragment is ConnectionFragment && navigationState != null && currentFragment.connection === navigationState.connection

                val mapScreen = NavigationMapScreen()
                val arguments = MapScreen.createArguments("default")
                arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
                // When that fragment is already showing, the map's details action works as back
                // navigation.
                arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", isNavigationFragmentShown)
                arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
                mapScreen.arguments = arguments
                talnolorViewNavigation!!.navigateTo(mapScreen, 7)
            }
        }
    }

    private inner class StopClickListener : OnClickListener {
        override fun onClick(v: View?) {
            NavigationUtils.showStopNavigationDialog(context, false, object : NavigationUtils.StopConfirmListener {
                override fun onConfirm() {
                    Webbug.trackEvent("navigation-stopped")

                    val state = navigationState
                    // Stops whichever state is stored when the user confirms; if there is none,
                    // nothing happens.
                    state?.stopNavigation(true)
                }
            })
        }
    }

    private inner class BannerUpdateListener internal constructor(private val state: NavigationState) : NavigationStateListener {
        /**
         * Every branch, handled or not, returns true.
         */
        override fun onEvent(type: NavigationEvent): Boolean {
            // Events are told apart by their position in NavigationEvent
            when (type.ordinal) {
                0, 18 -> {
                    // Restores the last requested activation, through the checks of setNavigationActivated.
                    setNavigationActivated(navigationActivated)
                    return true
                }

                3, 17 -> {
                    // Hides the banner without changing navigationActivated, so a later 0 or 18
                    // event can show it again.
                    postNavigationActivated(false)
                    return true
                }

                else -> return true
            }
        }

        override fun onInstructionUpdate(currentPart: Int, totalParts: Int) {
            // Ignores updates from a state that a later updateNavigationState call has replaced.
            if (state !== navigationState) return
            val instructionText = NavigationUtils.getInstructionText(context, state.connection, currentPart, totalParts)
            // The non-null assertion throws if the inflated layout had no instruction text view.
            this@NavigationBannerView.instructionText!!.text = instructionText
        }
    }
}
