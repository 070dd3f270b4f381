/*
 * Returns a view's parent when it is a View, otherwise null.
 */
package talnolor

import android.view.View
import kotlin.jvm.internal.Lambda

object ParentViewFinder : Lambda<View?>(1), (View) -> View? {
    override fun invoke(view: View): View? {
        return view.parent as? View
    }
}
