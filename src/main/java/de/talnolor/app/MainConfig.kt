package de.talnolor.app

import android.content.Context
import talnolor.PropertyConfig

/**
 * The app's main configuration: keys of the config file shipped with the app (raw resource
 * haf_config_merge); keys missing there take the defaults that the callers give.
 */
class MainConfig private constructor(val properties: PropertyConfig) {

    /** How the app asks the server for its system information at start. */
    enum class SystemRequestDesign { UNGROUPED, GROUPED }

    /** When the connection search's start is set to the current position. */
    enum class RequestInitCurrentPosMode { NEVER, APP_START }

    /** How realtime times are shown: as the realtime time (REAL), with the realtime icon, or as planned time and delay. */
    enum class RealtimeDisplayMode { REAL, REAL_ICON, SCHEDULED_DELAY }

    /** When the live navigation banner shows: never, or while the navigation runs in the background of other screens. */
    enum class NavigationBannerMode { OFF, BACKGROUND }

    /** When a map planner's trip search starts: on both locations set, on the user's request only, or on any input. */
    enum class TripSearchMode { AUTOMATIC_START, MANUAL_ONLY, ANY_INPUT }

    /** Whether the map moves to newly shown map data at once (OFF) or animated, one after another (ON). */
    enum class MapAnimationMode { OFF, ON }

    /** The boolean setting [key], [default] when it is not set. */
    fun `is`(key: String, default: Boolean): Boolean = getBoolean(key, default)

    fun getBoolean(key: String, default: Boolean): Boolean =
        properties.getString(key, null)?.trim()?.toBooleanStrictOrNull() ?: default

    /** The value of [key]; null when not set. */
    fun getString(key: String): String? = properties.getString(key, null)

    /**
     * Key SYSTEM_REQUEST_DESIGN; an unknown value or none means UNGROUPED.
     */
    fun systemRequestDesign(): SystemRequestDesign {
        val value = properties.getString("SYSTEM_REQUEST_DESIGN", null)
        return SystemRequestDesign.entries.firstOrNull { it.name == value } ?: SystemRequestDesign.UNGROUPED
    }

    /**
     * Key REQUEST_INIT_CURRENT_POS_MODE; an unknown value or none means NEVER.
     */
    val requestInitCurrentPosMode: RequestInitCurrentPosMode
        get() = RequestInitCurrentPosMode.entries.firstOrNull { it.name == properties.getString("REQUEST_INIT_CURRENT_POS_MODE", null) }
            ?: RequestInitCurrentPosMode.NEVER

    /** Key REALTIME_DISPLAY_MODE; an unknown value or none means SCHEDULED_DELAY. */
    val realtimeDisplayMode: RealtimeDisplayMode
        get() = RealtimeDisplayMode.entries.firstOrNull { it.name == properties.getString("REALTIME_DISPLAY_MODE", null) }
            ?: RealtimeDisplayMode.SCHEDULED_DELAY

    /** Key MAP_ANIMATION_MODE; an unknown value or none means ON. */
    val mapAnimationMode: MapAnimationMode
        get() = MapAnimationMode.entries.firstOrNull { it.name == properties.getString("MAP_ANIMATION_MODE", null) } ?: MapAnimationMode.ON

    /** Key DIALOG_SUPPORTED: whether screens may be shown as dialogs; off when not set. */
    fun isDialogSupported(): Boolean = getBoolean("DIALOG_SUPPORTED", false)

    /** Key PRODUCT_FILTER_ENABLED: whether product filters are offered; on when not set. */
    fun isProductFilterEnabled(): Boolean = getBoolean("PRODUCT_FILTER_ENABLED", true)

    /** Key OFFLINE_MODE: whether the app runs without its servers; off when not set. */
    fun isOfflineMode(): Boolean = getBoolean("OFFLINE_MODE", false)

    /** Key QUICKWALK_BUTTON_ENABLED: whether map flyouts offer the quick walk; on when not set. */
    val isQuickWalkButtonEnabled: Boolean get() = getBoolean("QUICKWALK_BUTTON_ENABLED", true)

    /** Key CONNECTION_FILTER_HIDDEN: whether the connection list hides its filter; off when not set. */
    fun isFilterHidden(): Boolean = getBoolean("CONNECTION_FILTER_HIDDEN", false)

    /** Key CONNECTION_FILTER_SUPPORTED: whether the connection list can be filtered; on when not set. */
    fun isFilterSupported(): Boolean = getBoolean("CONNECTION_FILTER_SUPPORTED", true)

    /** Key CONNECTION_FILTER_SHOW_WITHOUT_RESULTS: whether the filter is offered over an empty list; off when not set. */
    fun isFilterShownWithoutResults(): Boolean = getBoolean("CONNECTION_FILTER_SHOW_WITHOUT_RESULTS", false)

    /** Key NETWORK_MAP_REFRESH_ENABLED: whether the network maps list offers a refresh action; on when not set. */
    fun isNetworkMapRefreshEnabled(): Boolean = getBoolean("NETWORK_MAP_REFRESH_ENABLED", true)

    /** Key NETWORK_MAP_SWIPE_REFRESH_ENABLED: whether the network maps list refreshes when pulled; on when not set. */
    fun isNetworkMapSwipeRefreshEnabled(): Boolean = getBoolean("NETWORK_MAP_SWIPE_REFRESH_ENABLED", true)

    /** Key SHOW_NON_STATION_NAMES: whether a request's location that is no station is named too; off when not set. */
    fun isNonStationNameShown(): Boolean = getBoolean("SHOW_NON_STATION_NAMES", false)

    /** Key MAX_VIAS: how many vias a connection request has room for; 1 when not set. */
    fun maxViaLocations(): Int = properties.getInt("MAX_VIAS", 1)

    companion object {
        @Volatile
        private var loaded: MainConfig? = null

        /**
         * Reads the config file; the app start calls it before [instance] is used.
         */
        @JvmStatic
        fun init(context: Context) {
            loaded = MainConfig(PropertyConfig(context))
        }

        @JvmStatic
        val instance: MainConfig
            get() = checkNotNull(loaded) { "MainConfig.init was not called" }

        val INSTANCE: MainConfig get() = instance
    }
}
