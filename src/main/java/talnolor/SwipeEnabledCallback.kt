/*
 * Enables swiping on the view only for true; false or null disables it.
 */
package talnolor

import de.talnolor.ui.view.OptionDescriptionView

class SwipeEnabledCallback(val view: OptionDescriptionView) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        view.setSwipeEnabled((p1 as Boolean?) == true)
    }
}
