/*
 * Binds an EditTextNode to the item's EditText and reports each edit to that node's onTextChanged
 * callback.
 */
package talnolor

import android.text.Editable
import android.view.View
import android.widget.EditText
import de.talnolor.utils.DummyTextWatcher

class EditTextViewHolder(itemView: View) : NodeAdapter.ViewHolder(itemView) {

    var boundNode: EditTextNode? = null

    val textWatcher = object : DummyTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            boundNode?.onTextChanged?.invoke(s ?: "")
        }
    }

    override fun bind(node: NodeAdapter.Node) {
        if (node is EditTextNode) {
            boundNode = node
            with(itemView as EditText) {
                // Detached while setText runs so filling the field from node state does not report
                // back as a user edit.
                removeTextChangedListener(textWatcher)
                hint = node.hint
                setText(displayTextOf(node.textState.value))
                addTextChangedListener(textWatcher)
            }
        }
    }
}
