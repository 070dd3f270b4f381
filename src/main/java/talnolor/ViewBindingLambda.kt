/*
 * Turns a ViewBinding handler into a View callback by reading the binding from the view's
 * binding_reference tag; the cast fails if that tag is absent.
 */
package talnolor

import android.view.View
import androidx.compose.ui.viewbinding.R
import androidx.viewbinding.ViewBinding

internal class ViewBindingLambda(
    private val handler: (ViewBinding) -> Unit,
) : (View) -> Unit {

    override fun invoke(v: View) {
        handler(v.getTag(R.id.binding_reference) as ViewBinding)
    }
}
