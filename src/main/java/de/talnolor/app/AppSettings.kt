package de.talnolor.app

import talnolor.PropertyConfig
import java.util.concurrent.ConcurrentHashMap

/** The app's settings of this run: which connection groups the user expanded. */
class AppSettings private constructor() {
    private val expandedGroups = ConcurrentHashMap<String, Boolean>()

    fun setGroupExpanded(groupId: String, expanded: Boolean) {
        expandedGroups[groupId] = expanded
    }

    fun isGroupExpanded(groupId: String): Boolean = expandedGroups[groupId] ?: false

    /** Config key NAVIGATION_BANNER_MODE; an unknown value or none means BACKGROUND. */
    fun getNavigationBannerMode(): MainConfig.NavigationBannerMode =
        MainConfig.NavigationBannerMode.entries.firstOrNull { it.name == config.getString("NAVIGATION_BANNER_MODE", null) }
            ?: MainConfig.NavigationBannerMode.BACKGROUND

    /** The keys of the app's config file. */
    val config: PropertyConfig get() = MainConfig.instance.properties

    companion object {
        @JvmField
        val instance = AppSettings()

        @JvmStatic
        fun getInstance(): AppSettings = instance
    }
}
