package de.talnolor.utils

import de.talnolor.app.MainConfig
import de.talnolor.app.menu.MoreScreenEntry

object MoreScreenUtils {
    /** Whether config key MORE_SCREEN_ENTRIES (keys, comma separated) lists [entry]. */
    fun isScreenConfiguredInMoreScreen(entry: MoreScreenEntry): Boolean =
        MainConfig.instance.getString("MORE_SCREEN_ENTRIES")?.split(',')?.map { it.trim() }?.contains(entry.key) == true
}
