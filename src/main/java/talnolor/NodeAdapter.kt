package talnolor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.StateFlow

/** The nodes of a form list and the view holders that show them (EditTextViewHolder). */
object NodeAdapter {
    /** One entry of the list. */
    interface Node

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(node: Node)
    }
}

/** A text input of the list: its hint, its current text, and who is told of edits. */
class EditTextNode(
    val hint: CharSequence?,
    val textState: StateFlow<CharSequence?>,
    val onTextChanged: ((CharSequence) -> Unit)?,
) : NodeAdapter.Node

/** The text an input shows for a value; none for null. */
fun displayTextOf(value: CharSequence?): CharSequence = value ?: ""
