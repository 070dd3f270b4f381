/*
 * Calls setVisible with true only for a true argument; false and null both pass false.
 */
package talnolor

import android.view.View
import de.talnolor.utils.ViewUtils

class ViewVisibilityAction(val view: View) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        ViewUtils.setVisible(view, (p1 as Boolean?) == true)
        return Unit
    }
}
