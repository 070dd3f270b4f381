package talnolor

import android.view.View

open class ViewHolder(
    public @JvmField val view: View,
) {
    @JvmField
    var listener: (() -> Unit)? = null

    /**
     * These are no-op hooks; subclasses override them as needed.
     */
    open fun onShow() {
    }

    open fun onHide() {
    }

    /**
     * Returns the label of this [ViewHolder]; null by default.
     */
    open fun getLabel(): String? = null
}
