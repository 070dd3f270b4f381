/*
 * Handles confirmation of the partial-search dialog. It reads earlier or later from the radio
 * button and a time option index, then tracks the choice. If the product line's listener has a
 * handler, it starts a partial search on the screen's connection view model with the chosen value.
 */
package talnolor

import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import android.widget.RadioButton
import de.talnolor.android.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ProductLineView

class PartialSearchDialogListener(private val productLine: ProductLineView, private val dialogView: View):DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val isEarliest =
            dialogView.requireViewById<RadioButton>(R.id.radio_ps_earlier).isChecked
        // The index defaults to the options' default index. The picker value replaces it only when
        // the PARTIAL_SEARCH_TIMECHOOSER setting is on, so that value must be a valid index into
        // values.
        var nTime = productLine.timeOptions.defaultIndex
        if (AppPreferences.settings.getBoolean(
                "PARTIAL_SEARCH_TIMECHOOSER",
                false
            )
        ) {
            nTime = dialogView.requireViewById<NumberPicker>(R.id.picker_ps_time).value
        }
        // E.g. values [15, 30, 60] with index 1 gives 30, which is both tracked and passed to the
        // search.
        val value = productLine.timeOptions.values[nTime]
        Webbug.trackEvent(
            "partialsearch-triggered",
            Webbug.Parameter("type", if (isEarliest) "earlier" else "later"),
            Webbug.Parameter("value", value.toString())
        )
        val listener: ProductLineView.PartialSearchListener? =
            productLine.partialSearchListener
        if (listener != null) {
            // The listener must be a ConnectionSelectionListener; any other implementation makes
            // this cast throw ClassCastException.
            val selectionListener = listener as ConnectionSelectionListener
            val requester: ConnectionViewModelM? =
                selectionListener.outer.partialSearchHandler
            // Without a handler no request is made, though the event has already been tracked.
            if (requester != null) {
                val connection = selectionListener.connection
                val screen = requester.outer
                val requestViewModel = screen.connectionViewModel()
                // The request is given the view model's own loading flag together with a coroutine
                // built from the screen's search parameters, the selected connection and section,
                // the value and the direction.
                requestViewModel.request(
                    requestViewModel.loadingFlag,
                    PartialSearchCoroutine(
                        screen.searchParams,
                        connection,
                        selectionListener.section,
                        value,
                        isEarliest,
                        null
                    )
                )
            }
        }
    }
}
