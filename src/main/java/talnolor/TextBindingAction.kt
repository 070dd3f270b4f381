package talnolor

import android.content.Context
import androidx.navigation.NavArgumentBuilder
import de.rendavia.mobility.zvp.ui.R
import de.talnolor.ui.view.ErasableEditText

// i selects the action: 0 syncs the edit text with the given string,
// anything else sets the service management label as the argument's default value.
class TextBindingAction(val i: Int, val target: Any) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (i) {
            0 -> {
                val text = p1 as String
                val erasableEditText = target as ErasableEditText
                // Setting the text only when it differs avoids resetting the cursor and firing
                // text watchers again, which could loop.
                if (erasableEditText.editText.editableText.toString() != text) {
                    erasableEditText.editText.setText(text)
                }
            }
            else -> {
                val argumentBuilder = p1 as NavArgumentBuilder
                argumentBuilder.defaultValue =
                    (target as Context).getText(R.string.eos_mob_zvp__label_service_management)
            }
        }
    }
}
