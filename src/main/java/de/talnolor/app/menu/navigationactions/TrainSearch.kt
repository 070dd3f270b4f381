/*
 * Defines the train search stack; populating it shows a new train search fragment with this object
 * as its owning stack.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R
import talnolor.Activity2
import talnolor.BackstackEntry
import talnolor.ScreenNavigation
import talnolor.TrainSearchFragment

/**
 * Stack "trainsearch": the train search (TrainSearchFragment).
 */
object TrainSearch : BackstackEntry("trainsearch", R.string.haf_nav_title_trainsearch, R.drawable.haf_ic_navigation_placeholder) {
    override fun populate(activity: Activity2, navigation: ScreenNavigation) {
        // Passing this object as the stack ties the shown screen to the trainsearch entry.
        navigation.showScreen(TrainSearchFragment(), this, 7)
    }
}
