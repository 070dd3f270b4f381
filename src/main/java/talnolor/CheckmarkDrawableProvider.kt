/*
 * On each call, returns a checkmark drawable tinted with the success colour and bounded to a size
 * by size square.
 */
package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import de.rendavia.mobility.customer.ui.R

class CheckmarkDrawableProvider(private val size: Int, private val context: Context) : () -> Drawable {
    override fun invoke(): Drawable {
        return context.getDrawable(R.drawable.eos_ui_ic_checkmark_border)!!.also {
            it.setTint(resolveColor(R.attr.eosUiColorSuccess, context))
            // Bounds are set here because a drawable drawn directly has no placement of its own.
            it.setBounds(0, 0, size, size)
        }
    }
}
