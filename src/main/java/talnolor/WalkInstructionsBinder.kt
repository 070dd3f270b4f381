/*
 * Binds walk instructions into a list item. Each call shows the expand indicator and the
 * instructions button only while the view model's subtitle data is non-null, and wires both to the
 * same callback.
 */
package talnolor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

class WalkInstructionsBinder(private val view: View, private val viewModel: ListItemBase, private val callback: () -> Unit) :
    (CharSequence) -> Unit {
    override fun invoke(walkInstructions: CharSequence) {
        val indicator = view.findViewById<ImageView>(R.id.kids_navigate_expand_indicator_walk_instructions)
        val instructionData = viewModel.subtitleData
        indicator?.run {
            val hasInstructions = instructionData.value != null
            ViewUtils.setVisible(this, hasInstructions)
            setOnClickListener(WalkInstructionsClickListener(callback))
        }

        // The given text is set even when the button is hidden, because visibility follows the
        // subtitle data rather than the text.
        view.findViewById<TextView>(R.id.kids_navigate_walk_instructions_button)?.run {
            val hasInstructions = instructionData.value != null
            ViewUtils.setTextAndVisible(this, walkInstructions, hasInstructions)
            setOnClickListener(WalkInstructionsButtonListener(callback))
        }
    }

}
