package de.talnolor.shortcuts

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import de.talnolor.android.R
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.main.TalnolorApp

/** A stored shortcut candidate: its launcher id [systemId], [type], [key], label [data] and [priority]. */
data class ShortcutCandidate(val systemId: String, val type: ShortcutType, val key: String, val data: String, val priority: Int)

/** The kinds of dynamic launcher shortcuts. */
enum class ShortcutType {
    /** A take-me-there place: the shortcut opens the connection search. */
    TAKE_ME_THERE;

    /** What a candidate is stored with: its [key] and its [label]. */
    class ShortcutData(val key: String, val label: String)

    fun systemId(key: String): String = "$name:$key"

    /** Fills [builder] for [candidate]; false (no shortcut) for a candidate without a label. */
    fun configure(context: Context, candidate: ShortcutCandidate, builder: ShortcutInfo.Builder): Boolean {
        if (candidate.data.isBlank()) return false
        builder.setShortLabel(candidate.data)
            .setIcon(Icon.createWithResource(context, R.drawable.haf_ic_navigation_placeholder))
            .setIntent(Intent("ACTION_SHOW_STACK").setClass(context, TalnolorApp::class.java).putExtra("EXTRA_STACK", "connectionsearch"))
        return true
    }

    companion object {
        /** A location's key: its name, as the history tells its locations apart. */
        @JvmStatic
        fun keyOf(location: SmartLocation): String = location.location.name

        /** The data of a complete [candidate]: its location's key, labelled with its alias or name. */
        @JvmStatic
        fun toShortcutData(candidate: SmartLocationCandidate): ShortcutData =
            ShortcutData(keyOf(candidate.toSmartLocation()!!), candidate.getDisplayName().orEmpty())
    }
}
