/*
 * Builds the options screen from plain views and rebuilds every row each time the view model's
 * request params change. Taps on via, anti via and profile rows go to the handlers and listener
 * the screen sets. Product checkboxes send a copy of the params with a new product mask through
 * `changeListener`.
 */
package talnolor

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R

/**
 * The connection options: the profile shown (if any), a row per via and anti via slot (a tap opens
 * its location input), the options of the server's product filter, and the profile choice.
 */
class ConnectionOptionsView(
    context: Context,
    private val viewModel: OptionsViewModel<RequestParams>,
    owner: LifecycleOwner,
    private val state: OptionsState?,
) : OptionsView(context) {
    /**
     * The screen sets these after construction. While a handler is null, tapping its row does
     * nothing.
     */
    var viaInputHandler: ConnectionOptionsScreen.ViaInputHandler? = null
    var antiViaInputHandler: ConnectionOptionsScreen.ViaInputHandler? = null
    var callbacks: ConnectionOptionsScreen.ConnectionOptionsCallbacks? = null
    var profileSelectListener: View.OnClickListener? = null

    init {
        orientation = VERTICAL
        // Each emission is cast to `TalnolorRequestParams`, so params of another type throw here.
        viewModel.requestParamsData.observe(owner) { show(it as TalnolorRequestParams) }
    }

    private fun row(text: String, onClick: () -> Unit) = addView(TextView(context).apply {
        this.text = text
        // The padding values are pixels, not dp.
        setPadding(32, 32, 32, 32)
        setOnClickListener { onClick() }
    })

    private fun show(params: TalnolorRequestParams) {
        // Clearing first is needed, because otherwise every rebuild would append a second copy of
        // the rows.
        removeAllViews()
        state?.profile?.let { addView(TextView(context).apply { text = it.name }) }
        for (index in 0 until params.viaCount) {
            // An empty via slot is labelled with its 1-based number, so index 0 is shown with the
            // number 1.
            row(params.getViaLocation(index)?.name ?: context.getString(R.string.haf_option_via, index + 1)) { viaInputHandler?.openViaInput(index) }
        }
        for (index in params.antiViaLocations.indices) {
            row(params.antiViaLocations[index]?.name ?: context.getString(R.string.haf_option_antivia, index + 1)) { antiViaInputHandler?.openViaInput(index) }
        }
        // Only the first product filter of the server info is used; without one, no checkboxes
        // appear. For example, default options with values "1" and "4" give a mask of 5.
        val products = ConfigStore.serverInfo?.products?.firstOrNull()?.options.orEmpty()
        // without a mask of its own the request has the default products
        val mask = params.productMask?.bits ?: products.filter { it.isDefault }.sumOf { it.value.toIntOrNull() ?: 0 }
        for (option in products) {
            // An option whose value is not an integer gets no checkbox.
            val bit = option.value.toIntOrNull() ?: continue
            addView(CheckBox(context).apply {
                text = option.name
                // This reads as (mask and bit) != 0. With mask 5, bit 4 is checked and bit 2 is
                // not.
                isChecked = mask and bit != 0
                // The mask captured from this rebuild gains or loses just this bit. For example,
                // unchecking 4 from mask 5 sends mask 1.
                setOnCheckedChangeListener { _, checked ->
                    changeListener?.invoke(params.copyWith(productMask = ProductMask(if (checked) mask or bit else mask and bit.inv())))
                }
            })
        }
        // The profile choice row appears only when the repository held at least one profile at the
        // time of this rebuild.
        if (Profiles.repository().getProfiles().value.orEmpty().isNotEmpty()) {
            row(context.getString(R.string.haf_profile_select)) { profileSelectListener?.onClick(this) }
        }
    }
}
