package de.talnolor.app.menu.actions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** An entry of a screen's options menu: title, icon, order and what a tap runs; hidden while not [visible]. */
open class SimpleMenuAction(@StringRes val title: Int, @DrawableRes val icon: Int, val order: Int, val action: Runnable) {
    var visible = true
}
