package de.talnolor.app.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * An entry of the app's navigation menus (bottom navigation), found by its tag.
 */
abstract class NavigationAction(val tag: String, @StringRes val title: Int, @DrawableRes val icon: Int)
