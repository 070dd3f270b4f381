/*
 * Opens a duration picker for one via stop, prefilled from the current request, and closes the
 * popup it was opened from. The chosen value is passed to ViaDurationSelectedListener.
 */
package talnolor

import android.content.Context
import android.view.View
import android.widget.PopupWindow
import de.talnolor.android.R
import de.talnolor.app.MainConfig

class ViaDurationClickListener(
    val context: Context,
    val viewModelHolder: ViaViewModel,
    val viaIndex: Int,
    val popup: PopupWindow
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val builder = DurationPickerBuilder().apply {
            title = context.getString(R.string.haf_via_duration_title)
            // A stored duration that is missing or not positive, such as 0, falls back to
            // VIA_DURATION_MINUTE_DEFAULT, which is 0 when that property is unset.
            minute = viewModelHolder.request.value?.getViaDuration(viaIndex)?.takeIf { it > 0 }
                ?: MainConfig.instance.properties.getInt("VIA_DURATION_MINUTE_DEFAULT", 0)
            // The picker's upper bound is 5999 when VIA_DURATION_MAX is unset.
            max = MainConfig.instance.properties.getInt("VIA_DURATION_MAX", 5999)
            onValueSelectedListener = ViaDurationSelectedListener(viewModelHolder, viaIndex)
        }
        builder.build(context).show()
        popup.dismiss()
    }

}
