/*
 * On click, opens an interval picker for the subscription the push screen currently shows. Its
 * chosen value goes to a callback tied to the screen and container.
 */
package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import de.talnolor.data.IntervalPushAbo

class IntervalAboClickListener(
    private val screen: PushAboScreen,
    private val container: ViewGroup
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val abo = screen.getAboState().abo
        // Only an IntervalPushAbo has an interval begin to preselect. Any other subscription, or
        // none, opens the picker with null.
        val intervalPushAbo = abo as? IntervalPushAbo
        val intervalBegin = intervalPushAbo?.intervalBegin
        val intervalBeginSetter = IntervalBeginSetter()
        val context: Context = screen.requireContext()
        val requireView = container
        val callback = IntervalBeginCallback(intervalBeginSetter, screen, requireView)
        IntervalPicker(context, intervalBegin, callback).show()
    }
}
