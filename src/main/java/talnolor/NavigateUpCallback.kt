package talnolor

import android.app.Activity

/**
 * What the toolbar's up button does where the navigation graph has nothing to go up to: it leaves
 * the library's activity, back to the screen that opened it.
 */
class NavigateUpCallback(private val activity: Activity) : () -> Boolean {
    override fun invoke(): Boolean {
        activity.finish()
        return true
    }
}
